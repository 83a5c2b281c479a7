/*
 * Tests the manual mask screen under Robolectric with native graphics, through state shared by
 * static fields. Before each test an 80x60 cut-out goes into ArtCutOutWrap.cutout, and a 160x120
 * picture in the source colour is written to the cache and registered with ArtSplashUtils. start
 * opens the screen for mask adjusting and drains the main looper. brush turns cut-out coordinates
 * into view coordinates and sends touch strokes. The tests then check the result code and
 * ArtCutOutWrap.cutout, which OK replaces and a cancel leaves alone.
 */
package com.syneno.photo.effects.cutouteffect.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCutOutWrap;
import com.syneno.photo.effects.utils.ArtSplashUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The mask screen: brush erase and restore over the user's picture, OK hands the new cut-out back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtManualAdjustMaskActivityTest {
    /**
     * Opaque, so its alpha is 255, and assertions compare the whole ARGB value, not just the
     * colour channels.
     */
    private static final int SOURCE = Color.rgb(0, 128, 255);

    /** An 80x60 cut-out: the left half in the source colour, the right half transparent. */
    @Before
    public void cutoutAndPicture() throws Exception {
        // ARGB_8888 bitmaps start fully transparent, so only columns 0..39 get colour and columns
        // 40..79 keep alpha 0.
        Bitmap cutout = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 40; x++) {
                cutout.setPixel(x, y, SOURCE);
            }
        }
        // The screen reads its input from this static field, and OK replaces it, so it is set
        // again before every test.
        ArtCutOutWrap.cutout = cutout;
        // The picture is all source colour, so the tests expect restored pixels to read exactly
        // SOURCE wherever they are.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(SOURCE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "user.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Resets the singleton first, so each test starts with only this picture registered.
        ArtSplashUtils.clean();
        ArtSplashUtils.getInstance().setUserUri(Uri.fromFile(file));
    }

    static Activity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtManualAdjustMaskActivity.class)
                .putExtra("for_adjust_mask", true);
        // setup runs the activity through its start-up callbacks, and the idle then runs work
        // posted to the main looper before any test touches views.
        Activity screen = Robolectric.buildActivity(ArtManualAdjustMaskActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Picks the mode (R.id.mask_erase or R.id.mask_restore), then brushes a rectangle of cut-out
     * pixels row by row on the brush view, which shows the cut-out's size fitted and centred.
     */
    public static void brush(Activity screen, int mode, Rect rect) {
        // Each call picks its mode first, so one screen can be brushed in erase and restore modes
        // in turn.
        screen.findViewById(mode).performClick();
        View view = screen.findViewById(R.id.mask_brush_view);
        Bitmap cutout = ArtCutOutWrap.cutout;
        // The smaller ratio keeps the whole cut-out inside the view. For example, a 400x400 view
        // gives min(5, 6.67) = 5, so dx = 0 and dy = (400 - 300) / 2 = 50.
        float scale = Math.min(view.getWidth() / (float) cutout.getWidth(), view.getHeight() / (float) cutout.getHeight());
        float dx = (view.getWidth() - cutout.getWidth() * scale) / 2;
        float dy = (view.getHeight() - cutout.getHeight() * scale) / 2;
        // Both bounds are inclusive, so Rect(0, 0, 79, 59) covers every pixel. Each row is its own
        // down, move and up stroke from left to right, and the up repeats the right end.
        for (int y = rect.top; y <= rect.bottom; y++) {
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            int[] xs = {rect.left, rect.right, rect.right};
            for (int i = 0; i < 3; i++) {
                // The event time i rises within a stroke, which keeps the three events in order.
                MotionEvent event = MotionEvent.obtain(0, i, actions[i], dx + xs[i] * scale, dy + y * scale, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
        }
    }

    @Test
    public void erasedPixelsGoAndRestoredOnesTakeTheSourceColour() {
        Bitmap cutout = ArtCutOutWrap.cutout;
        Activity screen = start();
        // The rectangle lies wholly in the opaque left half, and (15, 15) is inside it.
        brush(screen, R.id.mask_erase, new Rect(5, 5, 30, 25));
        // The rectangle lies wholly in the transparent right half, and (62, 42) is inside it.
        brush(screen, R.id.mask_restore, new Rect(50, 30, 75, 55));
        screen.findViewById(R.id.mask_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Bitmap result = ArtCutOutWrap.cutout;
        // The result keeps the cut-out's 80-pixel width, not the 160-pixel picture's.
        assertEquals(80, result.getWidth());
        assertEquals(0, Color.alpha(result.getPixel(15, 15)));
        assertEquals(SOURCE, result.getPixel(62, 42));
        // The untouched pixels keep their state: (35, 50) in the left half and (60, 10) in the
        // right half.
        assertEquals(SOURCE, result.getPixel(35, 50));
        assertEquals(0, Color.alpha(result.getPixel(60, 10)));

        // Without a picture the cut-out is the source: restore brings back only what it had
        ArtSplashUtils.clean();
        // OK replaced the static field, so the original bitmap is put back. Erasing and then
        // restoring everything gives (15, 15) SOURCE again, while (62, 42) stays transparent.
        ArtCutOutWrap.cutout = cutout;
        screen = start();
        brush(screen, R.id.mask_erase, new Rect(0, 0, 79, 59));
        brush(screen, R.id.mask_restore, new Rect(0, 0, 79, 59));
        screen.findViewById(R.id.mask_ok).performClick();
        assertEquals(SOURCE, ArtCutOutWrap.cutout.getPixel(15, 15));
        assertEquals(0, Color.alpha(ArtCutOutWrap.cutout.getPixel(62, 42)));
    }

    @Test
    public void backKeyAndBackControlCancelAndLeaveTheCutout() {
        Bitmap cutout = ArtCutOutWrap.cutout;
        Activity screen = start();
        // Erases every pixel, so a cancel that kept the edit would show at (15, 15).
        brush(screen, R.id.mask_erase, new Rect(0, 0, 79, 59));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // The field still holds the original bitmap after the cancel, so no reset is needed before
        // the second run.
        screen = start();
        brush(screen, R.id.mask_erase, new Rect(0, 0, 79, 59));
        screen.findViewById(R.id.mask_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Same object and still opaque, so erasing did not write into the shared bitmap itself.
        assertSame(cutout, ArtCutOutWrap.cutout);
        assertEquals(SOURCE, cutout.getPixel(15, 15));
    }
}
