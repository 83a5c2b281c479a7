/*
 * Robolectric tests of exporting an effect graph to an mp4. setUp writes a one-image graph and a
 * red png, adds a fake AAC track, and registers an AVC encoder that copies each input frame to its
 * output. Because of that encoder, the output file is the raw NV12 frames followed by the sound
 * bytes. Each test calls exportAsyn through export and waits up to 20 s on a latch that done or
 * cancelled counts down. The tests check progress steps, file size and content, a missing json,
 * and cancelling during the export.
 */
package com.norratec.sggl.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SGEffectToMp4Test {
    // 1 s at 5 fps, 64 px wide, 64x128 effect rect: five 64x128 frames, with a background sound
    private static final String GRAPH = "{'className':'global','version':1,"
            + "'exporter':{'effectRect':{'minX':0,'minY':0,'maxX':64,'maxY':128},'durationMillis':1000,"
            + "'frameRate':5,'widthPx':64},'bgSound':{'audioFileName':'sound.m4a'},"
            + "'childList':[{'className':'image','name':'bg','imageFileName':'bg.png',"
            + "'animation':{'tranTrack':{'time':[0,1000],'xOffset':[0,32],'yOffset':[0,0]}}}]}";
    /**
     * NV12 uses a full Y plane plus interleaved U and V at quarter size, which is 1.5 bytes per
     * pixel: 64*128*3/2 = 12288.
     */
    private static final int FRAME_BYTES = 64 * 128 * 3 / 2;
    private static final byte[] SOUND = {1, 2, 3, 4, 5, 6, 7};

    private final SGEffectToMp4 exporter = new SGEffectToMp4(RuntimeEnvironment.getApplication());
    private File dir;
    private File out;

    @Before
    public void setUp() throws Exception {
        // an encoder that passes the NV12 frames through, so the file shows what was fed to it
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, o) -> o.put(in)));
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "effect/video_data");
        dir.mkdirs();
        SGGLViewTest.png(new File(dir, "bg.png"), 64, 128, Color.RED);
        // The JSON is written with its single quotes turned into double quotes.
        Files.write(new File(dir, "index.json").toPath(), GRAPH.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir + "/sound.m4a"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), SOUND);
        out = new File(dir, "out.mp4");
    }

    @Test
    public void exportWritesEveryFrameAndTheSoundWithRisingProgress() throws Exception {
        // Five frames at 20% each give progress steps of 20 through 100.
        Result r = export(dir + "/index.json", false);
        assertEquals(r.msg, Boolean.TRUE, r.success);
        assertEquals(Arrays.asList(20, 40, 60, 80, 100), r.progress);
        byte[] mp4 = Files.readAllBytes(out.toPath());
        // The file should be 5 * 12288 + 7 = 61447 bytes.
        assertEquals(5 * FRAME_BYTES + SOUND.length, mp4.length);
        assertEquals(16, mp4[0]);  // black in NV12
        assertArrayEquals(SOUND, Arrays.copyOfRange(mp4, 5 * FRAME_BYTES, mp4.length));
    }

    @Test
    public void missingJsonEndsInFailure() throws Exception {
        Result r = export(dir + "/none.json", false);
        assertEquals(Boolean.FALSE, r.success);
        assertFalse(r.cancelled);
    }

    @Test
    public void cancleDuringExportEndsInCancelledAndNoFile() throws Exception {
        // The exporter is also cancelled before and after the run; the export itself is stopped
        // from inside the first progress callback.
        exporter.cancle();
        Result r = export(dir + "/index.json", true);
        exporter.cancle();
        assertTrue(r.cancelled);
        // A cancelled run calls cancelled instead of done, so success stays null and exactly one
        // progress value of 20 is recorded.
        assertNull(r.success);
        assertEquals(Arrays.asList(20), r.progress);
        assertFalse(out.exists());
    }

    private Result export(String json, boolean cancelAtFirstProgress) throws Exception {
        Result r = new Result(cancelAtFirstProgress);
        exporter.exportAsyn(json, out.getPath(), r);
        // await returns false on timeout, which fails with "no callback".
        assertTrue("no callback", r.latch.await(20, TimeUnit.SECONDS));
        return r;
    }

    /**
     * Records every callback. The fields are volatile because the callbacks may run on another
     * thread than the waiting test. The latch is released by done or by cancelled, whichever comes
     * first.
     */
    private class Result extends SGWorkListener {
        final CountDownLatch latch = new CountDownLatch(1);
        final List<Integer> progress = new ArrayList<>();
        final boolean cancelAtFirstProgress;
        volatile Boolean success;
        volatile boolean cancelled;
        volatile String msg;

        Result(boolean cancelAtFirstProgress) {
            this.cancelAtFirstProgress = cancelAtFirstProgress;
        }

        @Override
        public void progressUpdate(int percent, String msg) {
            progress.add(percent);
            if (cancelAtFirstProgress) {
                exporter.cancle();
            }
        }

        @Override
        public void done(Boolean success, String msg) {
            this.success = success;
            this.msg = msg;
            latch.countDown();
        }

        @Override
        public void cancelled(String msg) {
            cancelled = true;
            latch.countDown();
        }
    }
}
