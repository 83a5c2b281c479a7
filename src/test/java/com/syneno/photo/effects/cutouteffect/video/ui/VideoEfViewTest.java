package com.syneno.photo.effects.cutouteffect.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The fore_back_video effect view records its video over the composition into an MP4. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEfViewTest {
    // the effect area; the video has 5 frames at 10 fps
    static final int WIDTH = 64;
    static final int HEIGHT = 96;
    static final int FRAMES = 5;
    private static final int SAMPLE_BYTES = 100;
    private static final int FRAME_BYTES = WIDTH * HEIGHT * 3 / 2;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Under Robolectric no codec decodes or encodes: the video at mp4Path becomes FRAMES samples
     * that the decoder passes on, and the encoder writes each NV12 frame it gets as it is.
     */
    static void fakeVideo(File mp4Path) {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(SAMPLE_BYTES, SAMPLE_BYTES, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 180, 320);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        format.setLong(MediaFormat.KEY_DURATION, FRAMES * 100000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp4Path.getPath()), format, new byte[FRAMES * SAMPLE_BYTES]);
    }

    /** The recording of a WIDTH x HEIGHT effect area over fakeVideo's video holds its FRAMES frames. */
    static void assertRecorded(String recordingPath) {
        assertEquals(FRAMES * FRAME_BYTES, new File(recordingPath).length());
    }

    @Test
    public void recordingEncodesEveryFrameWithRisingProgressThenEndsOnce() throws Exception {
        File dir = effect();
        fakeVideo(new File(dir, "fore.mp4"));
        VideoEfView view = view(dir, "fore.mp4");
        Recording r = record(view);
        assertEquals(Arrays.asList(20, 40, 60, 80, 100, 100), r.values);
        assertEquals(Arrays.asList(false, false, false, false, false, true), r.oks);
        assertRecorded(view.getVideoSavePath());
    }

    @Test
    public void unreadableVideoEndsInFailureWithoutFile() throws Exception {
        File dir = effect();
        fakeVideo(new File(dir, "fore.mp4"));
        VideoEfView view = view(dir, "missing.mp4");
        Recording r = record(view);
        assertEquals(Arrays.asList(-1), r.values);
        assertEquals(Arrays.asList(false), r.oks);
        assertFalse(new File(view.getVideoSavePath()).exists());
    }

    /* an effect folder with its back image */
    private File effect() throws Exception {
        File dir = new File(app.getCacheDir(), "effect/video_data");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        back.eraseColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(new File(dir, "back.png"))) {
            back.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return dir;
    }

    /* the view as the editor builds it, with a red cut-out */
    private VideoEfView view(File dir, String forePath) {
        VideoEfView view = new VideoEfView(app, HEIGHT, WIDTH);
        view.configFromJson(dir.getPath(), "{\"backPath\":\"back.png\",\"forePath\":\"" + forePath + "\"}");
        Bitmap cutout = Bitmap.createBitmap(WIDTH / 2, HEIGHT / 2, Bitmap.Config.ARGB_8888);
        cutout.eraseColor(Color.RED);
        view.setBody(cutout, null);
        return view;
    }

    /* records until the end or a failure */
    private Recording record(VideoEfView view) throws Exception {
        Recording r = new Recording();
        view.getBitmapResult(r);
        assertTrue("no end", r.ended.await(20, TimeUnit.SECONDS));
        Thread.sleep(300);  // nothing comes after the end
        return r;
    }

    private static class Recording implements VideoEfView.VideoResultProgressListener {
        final CountDownLatch ended = new CountDownLatch(1);
        final List<Integer> values = new ArrayList<>();
        final List<Boolean> oks = new ArrayList<>();

        @Override
        public synchronized void onFinish(boolean ok, int msec) {
            values.add(msec);
            oks.add(ok);
            if (ok || msec < 0) {
                ended.countDown();
            }
        }
    }
}
