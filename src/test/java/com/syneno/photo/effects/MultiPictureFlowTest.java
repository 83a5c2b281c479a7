package com.syneno.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.norratec.sggl.core.SGGLView;
import com.norratec.sggl.core.SGPlayerManager;
import com.norratec.sggl.core.SGRenderer;
import com.syneno.photo.effects.cutouteffect.ArtCutOutWrap;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtShareActivity;
import com.syneno.photo.effects.powers.PowerMainActivity;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;
import com.syneno.photo.effects.ui.MultiModelPhotoSelector;
import com.syneno.photo.effects.ui.MultiModelPowerMainActivity;
import com.syneno.photo.effects.ui.MutilModelsPowerPrepareActivity;

import effect.ImageNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

/** The several-pictures path and a video effect, from the app's screens to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiPictureFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void severalPicturesGoFromSelectorThroughPrepareIntoTheModelsAndToTheSharedPng() throws Exception {
        ArtCutEffectRes trio = download("trio");
        Intent toSelector = new Intent(app, MultiModelPhotoSelector.class).putExtra("effect_res", trio);
        MultiModelPhotoSelector selector = Robolectric.buildActivity(MultiModelPhotoSelector.class, toSelector).setup().get();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) FixedAppExecutor.getExecutor();
        await(() -> selector.effectBean != null && pool.getActiveCount() == 0);  // load.json read, cache cleared
        // two groups: the first picture fills the first group (models 0 and 1), the second model 2
        selector.onSelectPicturesFinish(Arrays.asList(picture("a.png", Color.RED), picture("b.png", Color.BLUE)));

        // the models are done while the user is in another app: the result screen opens on return
        ActivityController<MutilModelsPowerPrepareActivity> prepare = Robolectric.buildActivity(
                MutilModelsPowerPrepareActivity.class, started(selector, MutilModelsPowerPrepareActivity.class)).setup().pause().stop();
        await(() -> prepare.get().completedCount == 3);
        prepare.restart().resume();
        MultiModelPowerMainActivity main = (MultiModelPowerMainActivity) next(prepare.get(), MultiModelPowerMainActivity.class);
        assertEquals(Arrays.asList("x>m0", "x>m1", "x>m2"), main.modelPicPaths);
        await(() -> main.loadingView.getVisibility() == View.GONE);
        for (int i = 0; i < 3; i++) {
            ImageNode node = (ImageNode) main.sggView.findGraphByPath(main.sggView.render.getGlobalUnsafe(), "x>m" + i);
            assertEquals(i + ".png", node.imageFileName);
        }
        Bitmap m2 = BitmapFactory.decodeFile(FileConfig.getUserEffectPicCacheFilePathName(app, trio, 2));
        int blue = m2.getPixel(60, 80);  // cut out, then through the AI stand-in (as JPEG)
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 60 && Color.alpha(m2.getPixel(2, 2)) == 255);

        await(() -> main.sggView.getPlayManager().getPlayState() == SGPlayerManager.PLAYSTATE_PLAYING);
        main.okContainer.performClick();
        drawFrame(main.sggView);
        Activity share = next(main, ArtShareActivity.class);
        String png = share.getIntent().getStringExtra("keyShareBmpPath");
        assertTrue(png.endsWith(".png") && new File(png).isFile());
        ImageView preview = share.findViewById(R.id.bmp_preview);
        assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void videoEffectSavesItsGraphJsonAndTheShareScreenExportsTheMp4() throws Exception {
        ArtCutEffectRes wave = download("wave");
        File picture = new File(picture("0.png", Color.GREEN).getPath());
        File data = new File(FileConfig.getCutEffectResDataPath(app, wave));
        Files.copy(picture.toPath(), new File(data, "0.png").toPath());
        ArtCutOutWrap.cartoon = BitmapFactory.decodeFile(picture.getPath());
        Intent toMain = new Intent(app, PowerMainActivity.class).putExtra("effect_res", wave)
                .putStringArrayListExtra("user_pics", new ArrayList<>(Arrays.asList("0.png"))).putExtra("is_mp4", true);
        PowerMainActivity main = Robolectric.buildActivity(PowerMainActivity.class, toMain).setup().windowFocusChanged(true).get();
        ArtCutOutWrap.cartoon = null;  // static: read in onCreate only
        await(() -> main.loadingContainer.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.playIcon.getVisibility());

        main.okContainer.performClick();
        Activity share = next(main, null);
        Intent intent = share.getIntent();
        assertTrue(intent.getBooleanExtra("key_share_video", false));
        File json = new File(intent.getStringExtra("effect_path"));
        assertEquals(data, json.getParentFile());
        assertTrue(json.getName().matches("PicsCut_\\d+\\.json"));
        assertTrue(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8).contains("\"0.png\""));

        // 3 s at 24 fps of 64x96 frames, through an encoder that passes the NV12 frames on
        File mp4 = new File(intent.getStringExtra("out_path"));
        assertTrue(mp4.getPath().endsWith("Pictures/PicsCut/" + json.getName().replace(".json", ".mp4")));
        View tiktok = share.findViewById(R.id.btn_share_tiktok);
        await(() -> shadowOf(tiktok).getOnClickListener() != null);
        assertEquals(72 * 64 * 96 * 3 / 2, mp4.length());
        assertEquals(View.VISIBLE, tiktok.getVisibility());
        // on a device Pictures/ lies in the external storage that the FileProvider's external-path names
        ShadowEnvironment.setExternalStorageDirectory(mp4.getParentFile().getParentFile().getParentFile().toPath());
        TestFileProvider.reset();
        tiktok.performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backFromSharingAVideoTheSavedGraphPlaysFromItsStart() throws Exception {
        Intent toMain = new Intent(app, MultiModelPowerMainActivity.class).putExtra("effect_res", download("wave"))
                .putStringArrayListExtra("user_pics", new ArrayList<>()).putStringArrayListExtra("model_pics", new ArrayList<>());
        MultiModelPowerMainActivity main = Robolectric.buildActivity(MultiModelPowerMainActivity.class, toMain).setup().windowFocusChanged(true).get();
        await(() -> main.loadingView.getVisibility() == View.GONE);
        main.okContainer.performClick();
        assertTrue(started(main, ArtShareActivity.class).getBooleanExtra("key_share_video", false));

        // back on this screen the saved graph loads (here for 1.5 s: the test holds the render lock)
        SGRenderer render = main.sggView.render;
        SGPlayerManager player = main.sggView.getPlayManager();
        render.lockGlobal();
        main.onWindowFocusChanged(true);
        Thread.sleep(1500);
        render.unlockGlobal();
        // once loaded, it plays from its start
        TestCatalogue.await(() -> player.getGlobalTimeMillis() < 1000);

        // a save that fails (its folder gone) says so, and there is nothing to reload on return
        File folder = new File(main.sggView.getEffectPath());
        assertTrue(folder.renameTo(new File(folder.getPath() + "_gone")));
        main.okContainer.performClick();
        await(() -> "save fail, please try again".equals(ShadowToast.getTextOfLatestToast()));
        main.onWindowFocusChanged(true);
        assertEquals(View.GONE, main.loadingView.getVisibility());
    }

    private ArtCutEffectRes download(String name) throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                64 * 96 * 3 / 2, 64 * 96 * 3 / 2, (in, out) -> out.put(in)));
        return TestCatalogue.download("art", name, null);
    }

    /** A white picture with a block of the colour in the middle, as a file Uri. */
    static Uri picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 40; y < 120; y++) {
            for (int x = 30; x < 90; x++) {
                bitmap.setPixel(x, y, color);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The GL view gets no surface here: the renderer's callbacks draw the frame a save waits for. */
    static void drawFrame(SGGLView view) {
        SGRenderer r = view.render;
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 64, 96);
        r.onDrawFrame(null);
    }

    /** Waits for the screen to start the next one (of type cls, when given), and sets that up. */
    private static Activity next(Activity from, Class<? extends Activity> cls) throws Exception {
        Intent intent = started(from, cls);
        Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(target, intent).setup().windowFocusChanged(true).get();
    }

    /** Waits for the screen to start the next one (of type cls, when given). */
    private static Intent started(Activity from, Class<? extends Activity> cls) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (cls != null) {
            assertEquals(cls.getName(), started[0].getComponent().getClassName());
        }
        return started[0];
    }

    /** Runs the main looper and moves the clock on (the AI step polls every 3 s) until done. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
    }
}
