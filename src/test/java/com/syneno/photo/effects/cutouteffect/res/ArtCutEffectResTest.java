/*
 * Tests ArtCutEffectRes.save end to end against the catalogue server. The trio zip is downloaded
 * while the last progress report is kept. Afterwards its config file and content exist, and no
 * trio or trio_temp folder is left in the cut-effect folder. A second effect is served only half
 * its archive through an extra handler on the same server, and save must call error on the main
 * thread. The assertions on the first download run after the server stops.
 */
package com.syneno.photo.effects.cutouteffect.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtCutEffectResTest {

    @Test
    public void saveDownloadsAndUnpacksTheEffectZipWithProgress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArtCutEffectRes res = TestCatalogue.effect("trio", "effects/art/trio.zip");
        CountDownLatch ended = new CountDownLatch(1);
        // One-element arrays act as holders that the anonymous callbacks can write into.
        String[] outcome = new String[1];
        int[] last = new int[2];
        HttpServer server = TestCatalogue.start();
        try {
            res.save(context, new ArtCutEffectRes.StoreCallback() {
                @Override
                public void down() {
                    outcome[0] = "down";
                    ended.countDown();
                }

                @Override
                public void error() {
                    outcome[0] = "error";
                    ended.countDown();
                }

                @Override
                public void progress(int done, int total) {
                    last[0] = done;
                    last[1] = total;
                }
            });
            // Waits while running the main looper, so callbacks posted there get to run.
            TestCatalogue.await(ended);

            // half of the archive: the unzip fails, reported on the main thread like a success
            byte[] zip;
            // The whole archive is fetched once so that a cut-down copy of it can be served.
            try (InputStream in = new URL(res.getZipUrl()).openStream()) {
                zip = in.readAllBytes();
            }
            server.createContext("/effects/art/cut.zip", exchange -> {
                // The declared length matches the bytes sent, so the HTTP transfer itself
                // succeeds. Only the unzipping then meets a truncated archive.
                exchange.sendResponseHeaders(200, zip.length / 2);
                exchange.getResponseBody().write(zip, 0, zip.length / 2);
                exchange.close();
            });
            String[] failed = new String[1];
            TestCatalogue.effect("cut", "effects/art/cut.zip").save(context, new ArtCutEffectRes.StoreCallback() {
                @Override
                public void down() {
                    failed[0] = "down";
                }

                @Override
                public void error() {
                    failed[0] = "error on the main thread: " + (Looper.myLooper() == Looper.getMainLooper());
                }

                @Override
                public void progress(int done, int total) {
                }
            });
            // There is no latch here: the wait ends as soon as either callback has written its
            // outcome.
            TestCatalogue.await(() -> failed[0] != null);
            assertEquals("error on the main thread: true", failed[0]);
        } finally {
            server.stop(0);
        }
        assertEquals("down", outcome[0]);
        // A positive total and a last report with done equal to total mean progress ran to the
        // end.
        assertTrue(last[1] > 0);
        assertEquals(last[1], last[0]);
        assertTrue(new File(FileConfig.getCutEffectResConfigFilePathName(context, res)).isFile());
        assertTrue(res.isContentExits(context));
        assertTrue(res.isLoaderJsonExits(context));
        String dir = FileConfig.getCutEffectPath(context);
        // The dir + name form relies on the cut-effect path ending in a separator.
        assertFalse(new File(dir + "trio").exists());
        assertFalse(new File(dir + "trio_temp").exists());
    }
}
