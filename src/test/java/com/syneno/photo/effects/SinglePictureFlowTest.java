/*
 * Robolectric tests that take one red picture through the photo selector, the prepare screen and
 * the result screen, then save the drawn frame and share it. mainScreen builds that path step by
 * step and returns the result screen once playback has started. To do this it loads the effect's
 * graph and puts the graph's model steps into the ProcessCmdManager singleton, which the prepare
 * screen then uses. Before each test, the FileProvider cache is cleared and the public folders are
 * placed inside external storage, so saved files sit under roots the provider can map.
 */
package com.syneno.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratec.sggl.core.SGGLView;
import com.norratec.sggl.core.SGPlayerManager;
import com.norratec.sggl.core.SGWorkListener;
import com.syneno.photo.effects.cutouteffect.ArtCutOutPhotoSelector;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtShareActivity;
import com.syneno.photo.effects.powers.MutilPowerPrepareActivity;
import com.syneno.photo.effects.powers.PowerMainActivity;
import com.syneno.photo.effects.powers.preprocess.ProcessCmdManager;

import effect.ImageNode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** One picture from the selector through the prepare and result screens to the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SinglePictureFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Public folders inside external storage, as on a device (the FileProvider's external-path). */
    @Before
    public void publicFoldersOnExternalStorage() throws Exception {
        // FileProvider caches its roots statically, while each Robolectric test gets new storage
        // folders, so a stale cache would map Uris to the folders of an earlier test.
        TestFileProvider.reset();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * The folder the result screen saves into; the second test expects the saved PNG's parent to
     * equal it exactly.
     */
    private static File picsCut() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PicsCut");
    }

    /** Runs the main looper, moving its clock on (the AI step polls every 3 s), until there is a value. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // At most 1000 rounds of 100 ms of looper time, which is 100 s of simulated time, plus
        // about 10 s of real sleep before it gives up.
        for (int i = 0; i < 1000; i++) {
            T got = value.get();
            // A Boolean supplier counts as done only on TRUE, and any other non-null value (such
            // as an Intent) is returned as it is. So one helper serves both conditions and
            // lookups.
            if (got != null && !Boolean.FALSE.equals(got)) {
                return got;
            }
            // Moving the clock on runs delayed main-looper tasks, so a step that polls every 3 s
            // is seen after about 30 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep gives background threads time to post their results to the main looper.
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The result screen as the prepare screen opens it, with its graph loaded. */
    private PowerMainActivity mainScreen(boolean leaveWhilePreparing) throws Exception {
        ArtCutEffectRes res = TestCatalogue.download("portrait", "comic", "cartoonA");
        // Go on the preview screen hands the loaded graph's model steps (cut, then ai) on
        SGGLView preview = new SGGLView(app);
        // Released from done whether or not the load succeeded; the model list read next comes
        // from whatever was loaded.
        CountDownLatch loaded = new CountDownLatch(1);
        preview.loadAsyn(FileConfig.getCutEffectResJsonPath(app, res), new SGWorkListener() {
            public void done(Boolean success, String msg) {
                loaded.countDown();
            }
        });
        TestCatalogue.await(loaded);
        // Filled before the selector starts, because the prepare screen built below reads the
        // steps from this shared singleton.
        ProcessCmdManager.getInstance().setEffectProcessList(preview.getModelList());

        // One model and no video, so a single picked still picture completes the selection.
        Intent pick = new Intent(app, ArtCutOutPhotoSelector.class).putExtra("effect_res", res)
                .putExtra("model_num", 1).putExtra("is_mp4", false);
        ArtCutOutPhotoSelector selector = Robolectric.buildActivity(ArtCutOutPhotoSelector.class, pick).setup().get();
        // The picture is red, which the first test finds again in the middle of the prepared
        // bitmap.
        selector.onSelectPictureFinish(MultiPictureFlowTest.picture("picked.png", Color.RED));
        assertTrue(selector.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after this one.
        Intent prepareIntent = shadowOf(selector).getNextStartedActivity();
        ActivityController<MutilPowerPrepareActivity> preparing = Robolectric.buildActivity(MutilPowerPrepareActivity.class, prepareIntent).setup();
        MutilPowerPrepareActivity prepare = preparing.get();
        if (leaveWhilePreparing) {
            // the steps end while the user is in another app: the result screen opens on return
            preparing.pause().stop();
            // While the screen is stopped, the test waits for this progress text to reach a given
            // message.
            TextView progress = prepare.findViewById(R.id.pp_progress_text);
            await(() -> progress.getText().toString().contains("完成缓存图像操作"));
            // The short sleep and the full idle let any work posted after that message run, so the
            // check below sees the final state while the app is in the background.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // While stopped, the prepare screen must neither finish nor go on; the result screen
            // may open only after the restart.
            assertFalse(prepare.isFinishing());
            preparing.restart().resume();
        }
        // Returns the first intent the prepare screen starts, on either path.
        Intent main = await(() -> shadowOf(prepare).getNextStartedActivity());
        assertEquals(PowerMainActivity.class.getName(), main.getComponent().getClassName());
        // The picked picture is handed on under the name "0.png", which the model list then
        // reports for model 0.
        assertEquals(Arrays.asList("0.png"), main.getStringArrayListExtra("user_pics"));
        assertTrue(prepare.isFinishing());

        // Window focus is given after setup, as happens on a device when the screen appears.
        ActivityController<PowerMainActivity> controller = Robolectric.buildActivity(PowerMainActivity.class, main).setup();
        controller.windowFocusChanged(true);
        PowerMainActivity screen = controller.get();
        // The model list is filled asynchronously; this waits until it exists and model 0 names
        // the prepared file.
        await(() -> screen.modelList != null && "0.png".equals(screen.modelList.getFileName(0)));
        // playback starts once the picture is in; until then a frame draws nothing
        await(() -> screen.sgglView.getPlayManager().getPlayState() == SGPlayerManager.PLAYSTATE_PLAYING);
        return screen;
    }

    @Test
    public void pickedPictureIsPreparedAndTakesTheModelsPlace() throws Exception {
        // Takes the leave-while-preparing path, so the prepared result is checked after a stop and
        // restart.
        PowerMainActivity screen = mainScreen(true);
        ImageNode model = (ImageNode) screen.modelList.models.get(0).graph;
        assertEquals("0.png", model.imageFileName);
        // The prepared bitmap is 120x160, so (60, 80) below is its centre.
        assertEquals(120, model.bitmap.getWidth());
        assertEquals(160, model.bitmap.getHeight());
        int middle = model.bitmap.getPixel(60, 80);
        // The tolerance allows for the JPEG round trip: red above 200 and green below 60.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
        // the cut-out made the white border transparent; the AI step (a JPEG round trip) made it opaque
        int corner = model.bitmap.getPixel(2, 2);
        // (2, 2) lies in the border; it must be neither white nor see-through.
        assertTrue(corner != Color.WHITE && Color.alpha(corner) == 255);
    }

    @Test
    public void okSavesTheDrawnFrameAsPngShownOnTheShareScreen() throws Exception {
        PowerMainActivity screen = mainScreen(false);
        // The button stays unclickable while the save runs and is checked again after 800 ms of
        // looper time.
        screen.findViewById(R.id.pm_top_ok_container).performClick();
        assertFalse(screen.okContainer.isClickable());
        // The saved PNG comes from a drawn frame, so a frame is drawn here by hand.
        MultiPictureFlowTest.drawFrame(screen.sgglView);
        Intent share = await(() -> shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(screen.okContainer.isClickable());
        String path = share.getStringExtra("keyShareBmpPath");
        File png = new File(path);
        assertEquals(picsCut(), png.getParentFile());
        // The file must have a PNG name and must not be empty.
        assertTrue(path.endsWith(".png") && png.length() > 0);

        // The share screen is built from the very intent the result screen sent.
        ArtShareActivity shown = Robolectric.buildActivity(ArtShareActivity.class, share).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.bmp_preview)).getDrawable());
        assertEquals("Save To:" + path, ((TextView) shown.findViewById(R.id.txt_save_path)).getText().toString());
    }

    @Test
    public void shareButtonsSendTheFileToTheAppWhenInstalled() throws Exception {
        // Written straight into the saving folder, so its Uri uses the same FileProvider root as a
        // real save.
        File png = new File(picsCut(), "shared.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 8x8 PNG is enough, because only the Uri and the intent are checked.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PackageInfo snapchat = new PackageInfo();
        snapchat.packageName = "com.snapchat.android";
        // Snapchat is installed so that its button aims at its package instead of the chooser.
        shadowOf(app.getPackageManager()).installPackage(snapchat);
        ArtShareActivity shown = Robolectric.buildActivity(ArtShareActivity.class,
                new Intent(app, ArtShareActivity.class).putExtra("keyShareBmpPath", png.getPath())).setup().get();

        int[] buttons = {R.id.btn_share_instagram, R.id.btn_share_facebook, R.id.btn_share_twitter,
                R.id.btn_share_snapchat, R.id.btn_share_more};
        for (int button : buttons) {
            shown.findViewById(button).performClick();
            // Each click starts one send intent; popping it here keeps each loop round to its own
            // button's intent.
            Intent send = shadowOf(shown).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/png", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.syneno.photo.effects.fileprovider", stream.getAuthority());
            // Only the Snapchat button sets a target package; the other four leave it unset.
            if (button == R.id.btn_share_snapchat) {
                assertEquals("com.snapchat.android", send.getPackage());
            } else {
                assertNull(send.getPackage());
            }
        }
    }
}
