/*
 * Robolectric tests of SGGLView, its model list, player and renderer, and of SGMediaBrowser, run
 * against effect folders built in the cache dir. effect writes three pngs and an index.json built
 * from GRAPH with the given duration. run starts an async call with a Done listener and pumps the
 * main looper every 10 ms until done arrives, then returns the reported success. The tests cover a
 * load and save round trip, model replacement, playback states, the viewport fit, frame saving,
 * touch selection, and failed loads.
 */
package com.norratec.sggl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.view.MotionEvent;

import effect.ImageNode;
import effect.SceneNode;
import geometry.Rect2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SGGLViewTest {
    // m0 (model, moved by a translate track) and, inside group g (alpha 0.5), m1 (model, moved too); bg, a
    // text and an empty group e are no models
    private static final String GRAPH = "{'className':'global','version':1,"
            + "'exporter':{'effectRect':{'minX':0,'minY':0,'maxX':768,'maxY':1376},'durationMillis':%d},"
            + "'childList':[{'className':'image','name':'bg','imageFileName':'bg.png'},"
            + "{'className':'image','name':'m0','imageFileName':'model.png','isModel':true,'canSelected':true,"
            + "'modelProcess':'{\\\"process_list\\\":[{\\\"type\\\":\\\"t\\\",\\\"name\\\":\\\"cut\\\"}]}','matrix':[1,0,100,0,1,200,0,0,1],"
            + "'animation':{'tranTrack':{'time':[0,100],'xOffset':[0,50],'yOffset':[0,0]}}},"
            + "{'className':'group','name':'g','alpha':0.5,'childList':[{'className':'image','name':'m1',"
            + "'imageFileName':'model.png','isModel':true,'modelProcess':'ai','animation':{'tranTrack':{'time':[0,100],"
            + "'xOffset':[0,50],'yOffset':[0,0]}}}]},{'className':'text','text':'Hi'},{'className':'group','name':'e'}]}";

    /**
     * JUnit builds a new test instance for each test, so each test gets its own view.
     */
    private final SGGLView view = new SGGLView(RuntimeEnvironment.getApplication());

    @Test
    public void loadReportsModelsAndSavedGraphLoadsBackTheSame() throws Exception {
        File dir = effect("neon", 2000);
        assertTrue(run(l -> view.loadAsyn(dir + "/index.json", l)));
        SGModelList models = view.getModelList();
        assertEquals(2, models.getModelNum());
        // The escaped modelProcess comes back as plain JSON text.
        assertEquals("{\"process_list\":[{\"type\":\"t\",\"name\":\"cut\"}]}", models.getPreProcess(0));
        assertEquals("ai", models.getPreProcess(1));
        // A duration of 2000 gives an mp4 export type; the 0 used in the pics test does not.
        assertTrue(view.exportTypeIsMp4());

        assertTrue(run(l -> view.saveJsonAsyn("saved.json", l)));
        assertFalse(run(l -> view.saveJsonAsyn("none/saved.json", l)));  // no such folder
        String saved = new String(Files.readAllBytes(new File(dir, "saved.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(run(l -> view.loadAsyn(dir + "/saved.json", l)));
        // A reloaded saved graph must serialise, at indent 2, to exactly the text that was saved.
        assertEquals(saved, view.render.getGlobalUnsafe().toJson().toString(2));
        // The model list fetched before the reload still reports two models.
        assertEquals(2, models.getModelNum());
    }

    @Test
    public void changeAndReplacePutTheTestPictureInTheModelsPlace() throws Exception {
        File dir = effect("pics", 0);
        assertTrue(run(l -> view.loadAsyn(dir + "/index.json", l)));
        assertFalse(view.exportTypeIsMp4());
        ImageNode m0 = (ImageNode) view.getModelList().models.get(0).graph;
        // place is where the model is drawn, its bounds mapped through its matrix.
        Rect2 place = m0.matrix.mapRect(m0.bounds);

        assertTrue(run(l -> view.getModelList().changeModelAsyn(0, "pic.png", l)));
        assertEquals("pic.png", view.getModelList().getFileName(0));
        assertEquals(20, m0.bounds.width(), 0);
        Rect2 now = m0.matrix.mapRect(m0.bounds);
        // The 20x20 picture scaled by 40/20 = 2 becomes 40x40, which keeps the 40 px width and the
        // vertical centre of the 40x80 model.
        assertEquals(place.width(), now.width(), 0.01);                 // 20x20 fitted into 40x80
        assertEquals((place.minY + place.maxY) / 2, (now.minY + now.maxY) / 2, 0.01);
        // Index 5 is beyond the two models, so the change fails.
        assertFalse(run(l -> view.getModelList().changeModelAsyn(5, "pic.png", l)));

        // The path steps through group g down to m1, with '>' between the names.
        assertTrue(run(l -> view.loadAndReplaceAsyn(dir + "/index.json", Arrays.asList("pic.png"),
                Arrays.asList("x>g>m1"), l)));
        ImageNode m1 = (ImageNode) view.findGraphByPath(view.render.getGlobalUnsafe(), "x>g>m1");
        assertEquals("pic.png", m1.imageFileName);
        // The 20 px picture is scaled to the 40 px width of the model it replaced.
        assertEquals(40, m1.matrix.mapRect(m1.bounds).width(), 0.01);
    }

    @Test
    public void playsPausesSeeksAndSavesADrawnFrame() throws Exception {
        File dir = effect("play", 2000);
        assertTrue(run(l -> view.loadAsyn(dir + "/index.json", l)));
        SGPlayerManager player = view.getPlayManager();
        player.start();
        assertEquals(SGPlayerManager.PLAYSTATE_PLAYING, player.getPlayState());
        player.pause();
        // Seeking while paused keeps the pause.
        player.seekTo(1500);
        assertEquals(SGPlayerManager.PLAYSTATE_PAUSE, player.getPlayState());
        assertEquals(1500, player.getGlobalTimeMillis());
        player.resume();
        assertEquals(SGPlayerManager.PLAYSTATE_PLAYING, player.getPlayState());

        SGRenderer r = view.render;
        // The renderer callbacks are called directly with null GL arguments.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 100, 200);
        Rect2 shown = r.viewport.getTransform().mapRect(new Rect2(0, 0, 768, 1376));
        assertEquals(0, shown.minX, 0.01);
        assertEquals(100, shown.maxX, 0.01);
        // The 768x1376 rect fits 100x200 at scale min(100/768, 200/1376) = 0.1302. Its height
        // becomes 179.2, so the top is (200 - 179.2) / 2 = 10.4.
        assertEquals((200 - 1376 * 100f / 768) / 2, shown.minY, 0.01);  // y down, centred
        File png = new File(dir, "frame.png");
        Done saved = new Done();
        view.saveFrameAsyn(png.getPath(), Bitmap.CompressFormat.PNG, 90, saved);
        // The frame queued by saveFrameAsyn is written during this draw, which reports success.
        r.onDrawFrame(null);
        assertTrue(saved.success);
        assertTrue(png.length() > 0);
        // Index 1 is m0, because bg is index 0.
        SceneNode m0 = r.getGlobalUnsafe().children.get(1);
        // The translate track goes from 0 to 50 over 0 to 100 ms, so at 1500 ms it holds 50, which
        // adds to the matrix x of 100 to give 150.
        assertEquals(150, m0.matrix.m02, 0.01);  // translate track held at its last key

        SceneNode m1 = view.findGraphByPath(r.getGlobalUnsafe(), "x>g>m1");
        assertTrue(run(l -> view.saveJsonAsyn("played.json", l)));
        // Saving must not bake the group's 0.5 into m1's own alpha.
        assertEquals(1, m1.alpha, 0);  // its own alpha back, not the 0.5 of its group
        // The touch is at view pixel (1, 1).
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(r.selectedGraph);  // a touch beside every model

        // With cycling off, the player stops at the end. Seeking to 1990 and sleeping 20 ms
        // carries the clock past 2000, so the next draw ends playback with at least 1990 + 20 =
        // 2010 ms played.
        player.setCycle(false);
        player.seekTo(1990);
        Thread.sleep(20);
        r.onDrawFrame(null);
        assertEquals(SGPlayerManager.PLAYSTATE_END, player.getPlayState());
        assertTrue(player.getGlobalTimeMillis() >= 2010);  // the end keeps the time played
    }

    @Test
    public void mediaBrowserLoadsAfterFailedLoadsAndPlaysMonoSoundAsMono() throws Exception {
        File dir = effect("media", 0);
        SGMediaBrowser browser = new SGMediaBrowser(RuntimeEnvironment.getApplication());
        // This track has no KEY_DURATION, so its load must fail.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir + "/nolength.aac"),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[] {1});
        // The retriever throws for this file, so the video load fails.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(dir + "/broken.mp4"),
                new IllegalArgumentException("unreadable"));
        // failed loads (a sound without a length, an unreadable video) leave the graph unlocked
        assertFalse(run(l -> browser.loadAsyn(dir + "/nolength.aac", l)));
        assertFalse(run(l -> browser.loadAsyn(dir + "/broken.mp4", l)));
        assertTrue(run(l -> browser.loadAsyn(dir + "/bg.png", l)));  // also before the GL surface

        MediaFormat mono = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        // KEY_DURATION is in microseconds, so 1000000 is 1 s.
        mono.setLong(MediaFormat.KEY_DURATION, 1000000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(dir + "/mono.aac"), mono, new byte[] {1});
        assertTrue(run(l -> browser.loadAsyn(dir + "/mono.aac", l)));
        // A one-channel source keeps one channel when played.
        assertEquals(1, browser.render.getGlobalUnsafe().bgAudio.audioTrack.getChannelCount());
        // finish ends the browser this test created.
        browser.finish();
    }

    @Test
    public void missingOrBrokenIndexEndsInFailure() throws Exception {
        File dir = effect("broken", 0);
        assertFalse(run(l -> view.loadAsyn(dir + "/none.json", l)));
        // The index is overwritten with text that does not parse as JSON.
        Files.write(new File(dir, "index.json").toPath(), "not json".getBytes(StandardCharsets.UTF_8));
        assertFalse(run(l -> view.loadAsyn(dir + "/index.json", l)));
    }

    private static File effect(String name, int durationMillis) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "effect/" + name + "_data");
        dir.mkdirs();
        png(new File(dir, "bg.png"), 768, 1376, Color.BLUE);
        png(new File(dir, "model.png"), 40, 80, Color.RED);
        png(new File(dir, "pic.png"), 20, 20, Color.GREEN);
        String json = String.format(GRAPH, durationMillis).replace('\'', '"');
        Files.write(new File(dir, "index.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /**
     * Package-private, because SGEffectToMp4Test uses it to write its background picture.
     */
    static void png(File file, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    interface Call {
        void start(SGWorkListener listener);
    }

    /**
     * Between waits, the main looper is idled so callbacks posted to it run. The limit of 2000
     * rounds of 10 ms caps the wait near 20 s.
     */
    private static boolean run(Call call) throws Exception {
        Done done = new Done();
        call.start(done);
        for (int i = 0; !done.latch.await(10, TimeUnit.MILLISECONDS); i++) {
            assertTrue("no callback", i < 2000);
            ShadowLooper.idleMainLooper();
        }
        return done.success;
    }

    static class Done extends SGWorkListener {
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Volatile, so a write from a callback thread is seen by the waiting test.
         */
        volatile boolean success;

        @Override
        public void done(Boolean success, String msg) {
            this.success = success;
            latch.countDown();
        }
    }
}
