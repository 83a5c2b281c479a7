/*
 * Drives ArtCutResDownloadView inside a Robolectric activity against the HttpServer from
 * TestCatalogue, recording each callback in order. It checks that a saved download shows the view
 * with 100% but holds its success callback until the main looper clock passes the given delay, and
 * then hides the view. A path the server lacks ends in an error with the view hidden. A second
 * start on an already saved effect waits its own full delay, and a zero delay reports success
 * without any clock advance.
 */
package com.syneno.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtCutResDownloadViewTest {

    @Test
    public void successWaitsForTheDownloadAndTheDelayAndAMissingZipIsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArtCutResDownloadView view = new ArtCutResDownloadView(activity);
        // Starts hidden, so the VISIBLE check below can only pass if the download itself shows the
        // view.
        view.setVisibility(View.GONE);
        activity.setContentView(view);
        // The order of entries and the list size at each clock point show both which callbacks
        // fired and when.
        List<String> calls = new ArrayList<>();
        view.setDownLoadCallback(new ArtCutResDownloadView.DownloadCallback() {
            @Override
            public void downloadSuc(ArtCutEffectRes res) {
                calls.add("success " + res.getResName());
            }

            @Override
            public void downloadError() {
                calls.add("error");
            }

            @Override
            public void progress(int progress, int total) {
            }
        });
        HttpServer server = TestCatalogue.start();
        try {
            view.startDownload(TestCatalogue.effect("neon", "effects/portrait/neon.zip"), 5000, false);
            // The flag is set by the transfer itself, while the main looper clock stays paused, so
            // the delayed success cannot have run yet.
            TestCatalogue.await(view::getIsDownloadDone);
            assertEquals("100%", ((TextView) view.findViewById(R.id.prg_text)).getText().toString());
            assertEquals(Arrays.asList(), calls);
            assertEquals(View.VISIBLE, view.getVisibility());
            // Moving the paused clock by exactly the 5000 ms delay is enough to run the held
            // success.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(Arrays.asList("success neon"), calls);
            assertEquals(View.GONE, view.getVisibility());

            // This path yields no file, so the same call ends in downloadError instead of success.
            view.startDownload(TestCatalogue.effect("missing", "effects/portrait/missing.zip"), 5000, false);
            TestCatalogue.await(() -> calls.size() == 2);
            assertEquals("error", calls.get(1));
            assertEquals(View.GONE, view.getVisibility());

            // retried 3 s after the error, and tapped again once saved: success after its own 5 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            ArtCutEffectRes neon = TestCatalogue.effect("neon", "effects/portrait/neon.zip");
            view.startDownload(neon, 5000, false);
            TestCatalogue.await(view::getIsDownloadDone);
            // Started again on a saved effect: after 2500 ms there is still no third entry, so the
            // success waits the full 5000 ms from this call.
            view.startDownload(neon, 5000, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertEquals(2, calls.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertEquals("success neon", calls.get(2));

            // no delay: success as soon as it is saved
            view.startDownload(neon, 0, false);
            TestCatalogue.await(() -> calls.size() == 4);
            assertEquals("success neon", calls.get(3));
            assertEquals(View.GONE, view.getVisibility());
        } finally {
            // In finally, so the server closes even when an assert fails.
            server.stop(0);
        }
    }
}
