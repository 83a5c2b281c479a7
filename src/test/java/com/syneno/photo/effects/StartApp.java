/*
 * Starts the HTTP catalogue server, launches whatever activity the manifest names as launcher, and
 * waits for the catalogue to load. It then writes each pager page's effect names with their new or
 * hot flag, and sends that text and a screenshot through report. When the start.effect property
 * names an effect, the runner also taps its cell, builds the preview screen from the started
 * intent, waits for download and load, and reports that screen too. settle runs the main looper
 * and real sleeps in turn, so Glide's background loads can land before anything is read or drawn.
 */
package com.syneno.photo.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.cutouteffect.ArtCutoutEffectLibData;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffect;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.PowerPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * README "Start the app": the catalogue stand-in, then the launcher activity; what the screen shows
 * goes to target/screen-home.txt, a screenshot to target/screenshot-home.png; -Dstart.effect=resName
 * goes on to that effect's preview. Not a test: the suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block, so a failed step does not leave the port
        // bound.
        HttpServer server = TestCatalogue.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The launcher is looked up from the manifest, not named, and then cast to
            // ArtHomeActivity for its pager.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ArtHomeActivity home = (ArtHomeActivity) Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // The home screen starts the catalogue load itself; nothing is read until its result
            // exists.
            TestCatalogue.await(() -> ArtCutoutEffectLibData.getInstance().getCutEffect() != null);
            settle();

            StringBuilder out = new StringBuilder(describe(home));
            ArtCutEffect catalogue = ArtCutoutEffectLibData.getInstance().getCutEffect();
            RecyclerView tapped = null;
            int tappedAt = -1;
            // Pager child p is read as catalogue group p, so page and group names line up only
            // while the pager keeps its pages in group order.
            for (int p = 0; p < home.viewPager.getChildCount(); p++) {
                RecyclerView page = (RecyclerView) home.viewPager.getChildAt(p);
                out.append("Page ").append(p + 1).append(" (").append(catalogue.getGroup(p).getName()).append("):");
                for (int i = 0; i < page.getAdapter().getItemCount(); i++) {
                    ArtCutEffectRes res = catalogue.getCutResList(p).get(i);
                    // A holder exists only for cells laid out on screen; the others are marked and
                    // not inspected.
                    RecyclerView.ViewHolder cell = page.findViewHolderForAdapterPosition(i);
                    out.append(' ').append(res.getResName());
                    if (cell == null) {
                        out.append(" (not on screen)");
                    } else if (cell.itemView.findViewById(R.id.icon_hot).getVisibility() == View.VISIBLE) {
                        out.append(res.getIs_new() > 0 ? " (new)" : " (hot)");
                    }
                    // When several cells match the property, the last one wins; with no property
                    // set, no cell matches and the preview step is skipped.
                    if (res.getResName().equals(System.getProperty("start.effect"))) {
                        tapped = page;
                        tappedAt = i;
                    }
                }
                out.append('\n');
            }
            report(home, "home", out);

            if (tapped != null) {
                // Media read permissions are granted first, so the tap proceeds without a
                // permission prompt.
                shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
                // Scrolling first makes the cell's view holder exist, so the
                // findViewHolderForAdapterPosition call below does not return null.
                tapped.scrollToPosition(tappedAt);
                settle();
                tapped.findViewHolderForAdapterPosition(tappedAt).itemView.findViewById(R.id.img).performClick();
                Intent next = shadowOf(home).getNextStartedActivity();
                PowerPreviewActivity preview = Robolectric.buildActivity(PowerPreviewActivity.class, next)
                        .setup().windowFocusChanged(true).get();
                TestCatalogue.await(preview.downloadView::getIsDownloadDone);
                // Moving the clock on by the screen's download timeout runs whatever was delayed
                // by that time after the download.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(preview.downloadTimeout));
                TestCatalogue.await(() -> PowerPreviewActivity.getLoadHelper(preview).getIsLoadSuccess());
                settle();
                StringBuilder shown = new StringBuilder(describe(preview));
                shown.append("Pictures the effect needs: ").append(preview.modelList.getModelNum())
                        .append("; the preview's GL view draws nothing under Robolectric (no GL surface)\n");
                report(preview, "preview", shown);
            }
        } finally {
            server.stop(0);
        }
    }

    /** Lets the image loads (Glide, real threads) finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * One line names the activity class and one lists every shown, non-empty text in tree order,
     * joined by " | ".
     */
    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return "Screen: " + activity.getClass().getName() + "\nTexts shown: " + String.join(" | ", texts) + "\n";
    }

    /**
     * Depth-first; a view that is not shown is skipped together with its whole subtree.
     */
    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The screenshot is the decor view drawn at its laid-out size. The files go to target/ under
     * the working directory, and the same text is also printed to standard output.
     */
    private static void report(Activity activity, String name, StringBuilder out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/screenshot-" + name + ".png");
        try (OutputStream file = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.append("Screenshot: ").append(png.getPath()).append(" (").append(shot.getWidth()).append('x')
                .append(shot.getHeight()).append(")\n");
        System.out.print(out);
        try (PrintStream file = new PrintStream(new File("target/screen-" + name + ".txt"), "UTF-8")) {
            file.print(out);
        }
    }
}
