/*
 * A Robolectric test of the striped progress bar. It draws the bar at 200x50, widens it to 380x50
 * and draws again, then walks the main looper's queue by reflection. It counts the messages whose
 * callback is the bar itself. Exactly one such message must remain, and a pixel past the old width
 * must show the grey frame.
 */
package com.syneno.photo.effects.cutouteffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The striped download progress of the editor's effect cells. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtCircularProgressViewTest {

    @Test
    public void aBarResizedAfterItsFirstDrawKeepsOneAnimationAndFramesItsNewSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Starts 200 px wide, so its first draw lays out the old size.
        ArtCircularProgressView bar = new ArtCircularProgressView(activity, null);
        root.addView(bar, new FrameLayout.LayoutParams(200, 50));
        shadowOf(Looper.getMainLooper()).idle();
        draw(bar);
        // Widened to 380 px after the first draw, which is the case under test.
        bar.setLayoutParams(new FrameLayout.LayoutParams(380, 50));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = draw(bar);

        int animations = 0;
        // The queue is read through its private mMessages and next fields, a linked list of
        // pending messages.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
                m = ReflectionHelpers.getField(m, "next")) {
            // Only messages whose callback is the bar itself count, so each one is an animation
            // step it posted.
            animations += m.getCallback() == bar ? 1 : 0;
        }
        assertEquals(1, animations);
        // the grey frame right of the progress
        assertEquals(0xFF888888, shown.getPixel(300, 25));
    }

    /**
     * Always 380x50 whatever the bar's size, so x = 300 exists and lies past the first 200 px
     * width.
     */
    private static Bitmap draw(ArtCircularProgressView bar) {
        Bitmap bitmap = Bitmap.createBitmap(380, 50, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }
}
