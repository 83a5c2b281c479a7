/*
 * Robolectric tests of the paste editor. The setup clears the catalogue and download singletons,
 * loads the paste-effects catalogue from the HTTP server, and puts a 60x80 cut-out into the static
 * ArtCutOutWrap.cutout. editor starts the screen on the catalogue's "none" effect. pick taps a
 * strip cell and waits until the container holds a new view, and saved renders that view at 720 px
 * wide, so tests can check pixel colours. The tests cover picking, random choice, a picked
 * background picture, drag and pinch, saving a photo or an mp4 for the share screen, and the mask
 * screen's round trip.
 */
package com.syneno.photo.effects.cutouteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.TestFileProvider;
import com.syneno.photo.effects.cutouteffect.backfore.ArtBackForeWithFilterView;
import com.syneno.photo.effects.cutouteffect.cutout.ArtManualAdjustMaskActivity;
import com.syneno.photo.effects.cutouteffect.cutout.ArtManualAdjustMaskActivityTest;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.stuffBody.ArtStuffBodyView;
import com.syneno.photo.effects.cutouteffect.video.ui.VideoEfView;
import com.syneno.photo.effects.effect.ArtShareActivity;
import com.syneno.photo.effects.net.ArtMultipleTaskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The effect editor of another version, started by an explicit intent as a caller would: a loaded
 * catalogue (the stand-in's paste-effects folder), the cut-out in ArtCutOutWrap and the effect in
 * "effect_res".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtPasteActivityTest {
    /**
     * The cut-out's colour, so any pixel equal to it is known to be body.
     */
    private static final int BODY = Color.RED;
    /**
     * The poster effect's background colour, the one expected where the body does not cover.
     */
    private static final int POSTER_BACK = 0xFF42A5F5;
    /**
     * The fill of the picture handed back by the selector as the new background.
     */
    private static final int PICTURE = 0xFF00C853;
    /**
     * The number of samples the fake video has; the expected mp4 size also depends on it.
     */
    private static final int VIDEO_FRAMES = 5;
    private HttpServer server;

    /** A 60x80 cut-out: transparent, with a red block over its middle two thirds. */
    @Before
    public void catalogueAndCutout() throws Exception {
        // Clearing both singletons makes each test load its own catalogue and start with no
        // downloads in progress.
        ReflectionHelpers.setStaticField(ArtCutoutEffectLibData.class, "instance", null);
        ReflectionHelpers.setStaticField(ArtMultipleTaskUtil.class, "instance", null);
        TestFileProvider.reset();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This test serves the paste-effects folder, not the default catalogue.
        server = TestCatalogue.start("stubs/catalogue/paste-effects");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity is enough to start the load that the editor later reads.
        ArtCutoutEffectLibData.getInstance().getData(caller, true);
        TestCatalogue.await(() -> ArtCutoutEffectLibData.getInstance().getCutEffect() != null);
        Bitmap cutout = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // Columns 10 to 49 on all 80 rows: 40 of 60 columns, the middle two thirds of the width.
        for (int y = 0; y < 80; y++) {
            for (int x = 10; x < 50; x++) {
                cutout.setPixel(x, y, BODY);
            }
        }
        // A static field the editor reads at start; one test sets it to null to see the editor
        // close.
        ArtCutOutWrap.cutout = cutout;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The editor on the catalogue's "none" effect, its strip laid out. */
    private static ArtPasteActivity editor() throws Exception {
        // Entry 0 of the local effects; in the editor's strip it sits at position 1, after the
        // Background cell.
        ArtCutEffectRes none = ArtCutoutEffectLibData.getInstance().getEffectsLocal().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtPasteActivity.class).putExtra("effect_res", none);
        ArtPasteActivity editor = Robolectric.buildActivity(ArtPasteActivity.class, intent).setup().get();
        // the "Background" entry's data is unpacked from the app's assets at start
        TestCatalogue.await(() -> !ArtMultipleTaskUtil.getInstance().isTaskDownloading("cut/User/data.zip"));
        // Strip positions used below: 0 Background, 1 none, 2 poster, 3 window, 4 heart, 5 glow.
        return editor;
    }

    /** The picture of the effect cell at position, scrolled into view. */
    private static View cell(ArtPasteActivity editor, int position) {
        // A view holder exists only for a laid-out cell; scrolling and then idling lays this one
        // out.
        editor.contentList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return editor.contentList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img);
    }

    /** Taps the effect cell at position and waits for its view to be shown. */
    private static View pick(ArtPasteActivity editor, int position) throws Exception {
        // Waiting for a view other than this one makes picking an effect again wait for its new
        // view instance.
        View before = editor.container.getChildAt(0);
        cell(editor, position).performClick();
        TestCatalogue.await(() -> editor.container.getChildCount() > 0 && editor.container.getChildAt(0) != before);
        shadowOf(Looper.getMainLooper()).idle();
        return editor.container.getChildAt(0);
    }

    private static Bitmap saved(ArtPasteActivity editor) {
        // Every rendered check is at 720 px wide; for the poster this gives 720x960.
        return ((ArtIEffect) editor.container.getChildAt(0)).saveBitmap(720);
    }

    private static void touch(View view, int action, float... xy) {
        // Pointer i is at (xy[2i], xy[2i+1]) and has id i; an odd last value is dropped by the
        // division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0, precision is 1, and meta state, buttons, device, edge flags, source
        // and flags are all 0, so only the action and the pointers vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a pool, so each one is handed back after dispatch.
        event.recycle();
    }

    @Test
    public void stripAndTabsListTheUntypedGroupsAndAPickedEffectIsDownloadedIntoItsView() throws Exception {
        ArtPasteActivity editor = editor();
        List<String> strip = new ArrayList<>();
        for (Object res : editor.effects) {
            strip.add(((ArtCutEffectRes) res).getResName());
        }
        // Background is added in front of the five catalogue effects.
        assertEquals("[Background, none, poster, window, heart, glow]", strip.toString());
        RecyclerView tabs = editor.findViewById(R.id.recyclerview_top);
        // Two tab groups; the second, "Video", begins at glow.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("Video", ((TextView) tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_main)).getText().toString());

        // each kind of effect is fetched, unpacked and shown in its own view
        assertEquals(ArtPasteView.class, pick(editor, 2).getClass());
        assertEquals(ArtBackForeWithFilterView.class, pick(editor, 3).getClass());
        assertEquals(ArtStuffBodyView.class, pick(editor, 4).getClass());
        assertEquals(VideoEfView.class, pick(editor, 5).getClass());

        // the poster: its background, the cut-out in the middle, its foreground band at the bottom
        pick(editor, 2);
        Bitmap poster = saved(editor);
        assertEquals(720, poster.getWidth());
        assertEquals(960, poster.getHeight());
        // On the 720x960 poster, x = 20 is beyond the body on the left, (360, 480) is the centre,
        // and y = 950 lies in the bottom band.
        assertEquals(POSTER_BACK, poster.getPixel(20, 480));
        assertEquals(BODY, poster.getPixel(360, 480));
        assertEquals(0xFFFFEB3B, poster.getPixel(360, 950));
        // the heart shows the body only inside its disc
        pick(editor, 4);
        Bitmap heart = saved(editor);
        assertEquals(BODY, heart.getPixel(360, 400));
        assertEquals(0xFFFFCDD2, heart.getPixel(360, 900));

        // a tab scrolls the strip to its group's first effect, here the last one
        cell(editor, 0);
        tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Video tab's first effect is glow at position 5, the last cell, so it must end up
        // fully visible.
        assertEquals(5, ((LinearLayoutManager) editor.contentList.getLayoutManager()).findLastCompletelyVisibleItemPosition());

        // started on an effect that is on disk, but with no cut-out: the editor closes
        ArtCutOutWrap.cutout = null;
        Intent again = new Intent(editor, ArtPasteActivity.class).putExtra("effect_res", (ArtCutEffectRes) editor.effects.get(2));
        assertTrue(Robolectric.buildActivity(ArtPasteActivity.class, again).setup().get().isFinishing());
    }

    @Test
    public void randomAppliesAnEffectOtherThanTheBackgroundCell() throws Exception {
        ArtPasteActivity editor = editor();
        // Three rounds; each must show a new view for an effect other than Background at index 0
        // whose content is on disk.
        for (int i = 0; i < 3; i++) {
            View before = editor.container.getChildAt(0);
            editor.findViewById(R.id.post_manual_again).performClick();
            TestCatalogue.await(() -> editor.container.getChildAt(0) != null && editor.container.getChildAt(0) != before);
            assertTrue(editor.effects.indexOf(editor.currentRes) >= 1);
            assertTrue(editor.currentRes.isContentExits(editor));
        }
    }

    @Test
    public void backgroundCellPicksAPictureThatBecomesTheBackground() throws Exception {
        ArtPasteActivity editor = editor();
        cell(editor, 0).performClick();
        // The Background cell starts the selector for a result, not as a plain activity.
        Intent pickIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ArtCutOutPhotoSelector.class.getName(), pickIntent.getComponent().getClassName());

        // the selector hands the picked picture back
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE);
        File file = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArtCutOutPhotoSelector selector = Robolectric.buildActivity(ArtCutOutPhotoSelector.class, pickIntent).setup().get();
        selector.onSelectPictureFinish(Uri.fromFile(file));
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // Robolectric does not pass results between activities built apart, so the selector's
        // result is handed to the editor here.
        shadowOf(editor).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        TestCatalogue.await(() -> editor.container.getChildAt(0) instanceof ArtBackForeWithFilterView);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = saved(editor);
        // The corner shows the green picture, and the middle of the centre column shows the body.
        assertEquals(PICTURE, shown.getPixel(10, 10));
        assertEquals(BODY, shown.getPixel(360, shown.getHeight() / 2));
    }

    @Test
    public void dragAndPinchMoveAndSizeTheCutout() throws Exception {
        ArtPasteActivity editor = editor();
        View view = pick(editor, 2);
        int w = view.getWidth();
        int h = view.getHeight();
        // x = 648 is 90% of 720, right of the body before any drag.
        assertEquals(POSTER_BACK, saved(editor).getPixel(648, 480));

        // dragged a quarter of the width to the right
        touch(view, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        // A first move at the down point sets where the drag starts, and the next move then shifts
        // the body by w/4.
        touch(view, MotionEvent.ACTION_MOVE, w / 2f, h / 2f);
        touch(view, MotionEvent.ACTION_MOVE, w * 0.75f, h / 2f);
        touch(view, MotionEvent.ACTION_UP, w * 0.75f, h / 2f);
        assertEquals(BODY, saved(editor).getPixel(648, 480));
        // x = 288, 40% of 720, was body before and is background once the body has moved right.
        assertEquals(POSTER_BACK, saved(editor).getPixel(288, 480));

        // a drag cancelled by a parent, then one from elsewhere that has not moved yet: no jump
        touch(view, MotionEvent.ACTION_DOWN, w * 0.75f, h / 2f);
        touch(view, MotionEvent.ACTION_MOVE, w * 0.75f, h / 2f);
        touch(view, MotionEvent.ACTION_CANCEL, w * 0.75f, h / 2f);
        touch(view, MotionEvent.ACTION_DOWN, w * 0.25f, h / 2f);
        touch(view, MotionEvent.ACTION_MOVE, w * 0.25f, h / 2f);
        touch(view, MotionEvent.ACTION_UP, w * 0.25f, h / 2f);
        assertEquals(BODY, saved(editor).getPixel(648, 480));

        // two fingers spread apart: the body grows about its centre
        touch(view, MotionEvent.ACTION_DOWN, w * 0.7f, h / 2f);
        // The second finger's pointer index 1 is packed into the action bits; the fingers start
        // 0.1w apart.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w * 0.7f, h / 2f, w * 0.8f, h / 2f);
        // Spreading the fingers from 0.1w to 0.2w apart doubles their distance, so the body should
        // grow about its centre.
        touch(view, MotionEvent.ACTION_MOVE, w * 0.65f, h / 2f, w * 0.85f, h / 2f);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w * 0.65f, h / 2f, w * 0.85f, h / 2f);
        touch(view, MotionEvent.ACTION_UP, w * 0.65f, h / 2f);
        // The larger body reaches back over x = 288, which the drag had left as background.
        assertEquals(BODY, saved(editor).getPixel(288, 480));
    }

    @Test
    public void okSavesThePhotoEffectAndTheShareScreenShowsIt() throws Exception {
        ArtPasteActivity editor = editor();
        pick(editor, 2);
        editor.findViewById(R.id.top_ok_container).performClick();
        Intent[] started = new Intent[1];
        // The intent is caught inside the lambda through the array, because the condition passed
        // in only reports true or false.
        TestCatalogue.await(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        Intent share = started[0];
        assertEquals(ArtShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("keyShareBmpPath");
        // The photo is saved to the Pcut folder under the public Pictures folder.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pcut"),
                new File(path).getParentFile());
        // Once the save is done, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ArtShareActivity shown = Robolectric.buildActivity(ArtShareActivity.class, share).setup().get();
        assertFalse(shown.isFinishing());
        // The preview bitmap is 720 px wide, like every other 720-wide render the tests check.
        assertEquals(720, ((android.graphics.drawable.BitmapDrawable) ((ImageView) shown.findViewById(R.id.bmp_preview)).getDrawable()).getBitmap().getWidth());
        // shared through the app's FileProvider
        shown.findViewById(R.id.btn_share_more).performClick();
        Uri stream = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.syneno.photo.effects.fileprovider", stream.getAuthority());
    }

    /**
     * Under Robolectric no codec decodes or encodes: the glow effect's video becomes VIDEO_FRAMES
     * samples that the decoder passes on, and the encoder writes each NV12 frame it gets as it is.
     */
    private static void fakeVideo(ArtCutEffectRes glow) {
        // The decoder copies each 100-byte sample through unchanged.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(100, 100, (in, out) -> out.put(in)));
        // The encoder gets 1 MiB buffers, so a whole raw frame fits, and writes it through as it
        // is.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 180, 320);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        // At 10 frames per second, 5 frames last 500,000 µs, so the duration matches the frame
        // count.
        format.setLong(MediaFormat.KEY_DURATION, VIDEO_FRAMES * 100000L);
        // the path as VideoEfView joins it
        String path = FileConfig.getCutEffectResDataPath(RuntimeEnvironment.getApplication(), glow) + File.separator + "fore.mp4";
        // Five samples of 100 bytes each are registered for the exact path the view opens.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[VIDEO_FRAMES * 100]);
    }

    @Test
    public void okOnTheVideoEffectRecordsAnMp4ThatTheShareScreenTakes() throws Exception {
        ArtPasteActivity editor = editor();
        fakeVideo((ArtCutEffectRes) editor.effects.get(5));
        VideoEfView view = (VideoEfView) pick(editor, 5);
        View overlay = editor.findViewById(R.id.video_save_progressBar);
        editor.findViewById(R.id.top_ok_container).performClick();
        // The overlay is shown while recording and must be gone once the share screen is started.
        TestCatalogue.await(() -> overlay.getVisibility() == View.VISIBLE);
        Intent[] started = new Intent[1];
        TestCatalogue.await(() -> (started[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(View.GONE, overlay.getVisibility());
        Intent share = started[0];
        assertTrue(share.getBooleanExtra("key_share_video", false));
        String path = share.getStringExtra("keyShareVideoPath");
        assertEquals(view.getVideoSavePath(), path);
        // Raw NV12 uses 1.5 bytes per pixel, and width and height are rounded down to even. For
        // example, a 180x320 view gives 5 × 180 × 320 × 3 / 2 = 432,000 bytes.
        assertEquals(VIDEO_FRAMES * (view.mWidth / 2 * 2) * (view.mHeight / 2 * 2) * 3 / 2, new File(path).length());

        // the share screen takes the recorded file as it is, and shares it
        ArtShareActivity shown = Robolectric.buildActivity(ArtShareActivity.class, share).setup().get();
        // Two seconds of looper time run the share screen's delayed work; it must still be open
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown.isFinishing());
        shown.findViewById(R.id.btn_share_more).performClick();
        Uri stream = shadowOf(shown).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri ends with the recorded file's name, so the file goes out unchanged.
        assertTrue(stream.getPath().endsWith(new File(path).getName()));
    }

    @Test
    public void aFailedRecordingTakesTheProgressAwayAndSharesNothing() throws Exception {
        ArtPasteActivity editor = editor();
        // fakeVideo is not called, so no decoder exists and the recording must fail.
        VideoEfView view = (VideoEfView) pick(editor, 5);
        // no decoder reads the video here: the recorder drops its file and reports the failure
        editor.findViewById(R.id.top_ok_container).performClick();
        File recording = new File(view.getVideoSavePath());
        // The recorder deletes its file on failure; the sleep and idle then let the failure reach
        // the main thread.
        TestCatalogue.await(() -> !recording.exists());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.findViewById(R.id.video_save_progressBar).getVisibility());
        // A failed recording starts no share screen.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    /** Back opens the mask screen; the middle of the body erased there, and OK. */
    private static void eraseInTheMaskScreen(ArtPasteActivity editor) {
        // Back shows a dialog; its confirm button starts the mask screen for a result.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_d_sure).performClick();
        Intent maskIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ArtManualAdjustMaskActivity.class.getName(), maskIntent.getComponent().getClassName());
        Activity mask = Robolectric.buildActivity(ArtManualAdjustMaskActivity.class, maskIntent).setup().get();
        // The rectangle 20..40 by 30..50 covers the cut-out's centre (30, 40).
        ArtManualAdjustMaskActivityTest.brush(mask, R.id.mask_erase, new Rect(20, 30, 40, 50));
        mask.findViewById(R.id.mask_ok).performClick();
        // Only the mask screen's result code is passed on, with no data.
        shadowOf(editor).receiveResult(maskIntent, shadowOf(mask).getResultCode(), null);
    }

    @Test
    public void backOpensTheMaskScreenWhoseResultReplacesTheCutout() throws Exception {
        ArtPasteActivity editor = editor();
        pick(editor, 2);
        eraseInTheMaskScreen(editor);
        // The body's middle was erased, so the poster's background now shows at the centre.
        assertEquals(POSTER_BACK, saved(editor).getPixel(360, 480));
        assertFalse(editor.isFinishing());

        // leaving the mask screen without OK leaves the editor
        editor.findViewById(R.id.top_back_container).performClick();
        // This time the mask screen is cancelled, and the editor must then finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_d_sure).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theVideoEffectShowsTheMaskScreensCutoutAloneInPlaceOfTheOld() throws Exception {
        ArtPasteActivity editor = editor();
        VideoEfView video = (VideoEfView) pick(editor, 5);
        // Counting body pixels before and after the erase shows whether the mask screen's cut-out
        // replaced the old one.
        int before = bodyPixels(video);
        eraseInTheMaskScreen(editor);
        assertTrue(bodyPixels(video) < before);
    }

    /** The body's pixels in the composite that the video view draws for a drag. */
    private static int bodyPixels(VideoEfView video) {
        // The 1x1 canvas only runs the draw path; the composite that is counted is child 1's
        // bitmap.
        video.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) video.getChildAt(1)).getDrawable()).getBitmap();
        int count = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                // Only exact BODY pixels count, so blended edge pixels are left out of both counts
                // alike.
                count += shown.getPixel(x, y) == BODY ? 1 : 0;
            }
        }
        return count;
    }
}
