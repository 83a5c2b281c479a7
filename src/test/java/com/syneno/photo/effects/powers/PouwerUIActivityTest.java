/*
 * Builds the effect-list activity from an explicit intent while TestCatalogue serves a local HTTP
 * catalogue, then waits until the RecyclerView shows cells whose icons are bitmaps. It checks the
 * singleton's effect names and order, the adapter's item count and the side-by-side layout. It
 * then forces a second load through getData and expects a new adapter with still one item
 * decoration. Destroying the activity must leave the singleton with no observers.
 */
package com.syneno.photo.effects.powers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCutoutEffectLibData;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The effect-list screen of another version, started by an explicit intent as a caller would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PouwerUIActivityTest {

    @Test
    public void stripListsTheCatalogueEffectsInOrderWithTheirThumbnails() throws Exception {
        // Clearing the static "instance" field makes getInstance build a fresh singleton, so
        // effects or observers left by another test in the same JVM cannot leak into this one.
        ReflectionHelpers.setStaticField(ArtCutoutEffectLibData.class, "instance", null);
        // The server has to be up before setup, because setup starts the catalogue load; stopping
        // it in the finally block frees it even when an await times out.
        HttpServer server = TestCatalogue.start();
        ActivityController<PouwerUIActivity> controller = Robolectric.buildActivity(PouwerUIActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PouwerUIActivity.class)).setup();
        RecyclerView list = controller.get().findViewById(R.id.cartoon_content_list);
        try {
            // The first wait needs at least one child, otherwise the icon loop below would succeed
            // at once on an empty list.
            TestCatalogue.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // each cell's icon is fetched from the catalogue
            TestCatalogue.await(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    Drawable icon = ((ImageView) list.getChildAt(i).findViewById(R.id.img)).getDrawable();
                    // Any cell whose ImageView holds something other than a BitmapDrawable has not
                    // finished its download, so polling goes on.
                    if (!(icon instanceof BitmapDrawable)) return false;
                }
                return true;
            });
        } finally {
            // stop(0) closes the server without a grace period; the second load below therefore
            // runs with no catalogue to reach.
            server.stop(0);
        }

        StringBuilder listed = new StringBuilder();
        // A space is appended after every name, which is why the expected string ends with one.
        for (ArtCutEffectRes res : ArtCutoutEffectLibData.getInstance().getEffects()) {
            listed.append(res.getResName()).append(' ');
        }
        assertEquals("neon comic sketch trio wave ", listed.toString());
        assertEquals(5, list.getAdapter().getItemCount());
        // laid out side by side, in catalogue order, each with its thumbnail
        assertTrue(list.getChildCount() > 1);
        // A larger left edge for the second child than for the first shows a horizontal layout
        // rather than a vertical one.
        assertTrue(list.getChildAt(1).getLeft() > list.getChildAt(0).getLeft());
        Bitmap first = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable()).getBitmap();
        assertTrue(first.getWidth() > 0);

        // a second load (here one that fails) notifies again: the list is rebuilt, its spacing is not added again
        RecyclerView.Adapter<?> before = list.getAdapter();
        // Passing true with the server already stopped gives a load that fails, yet the observers
        // are still expected to be notified.
        ArtCutoutEffectLibData.getInstance().getData(controller.get(), true);
        // The comparison is by identity, so only a newly created adapter ends the wait.
        TestCatalogue.await(() -> list.getAdapter() != before);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
        controller.destroy();
        assertEquals(0, ArtCutoutEffectLibData.getInstance().countObservers());
    }
}
