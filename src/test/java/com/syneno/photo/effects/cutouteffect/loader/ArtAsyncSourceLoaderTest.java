/*
 * Tests ArtAsyncSourceLoader against the catalogue server from TestCatalogue, with every callback
 * recorded in heard and awaited by its size. The first load of a URL returns null and reports
 * through the callback, and it leaves one file in .tmp under external storage. A second call
 * returns the bitmap at once, and deleting that file makes the loader fetch it again. A URL the
 * server lacks ends in imageLoadedError, delivered on the main thread.
 */
package com.syneno.photo.effects.cutouteffect.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtAsyncSourceLoaderTest {

    @Test
    public void anImageIsCachedInTheTempFolderFetchedAgainWhenItsFileIsGoneAndFailsOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArtAsyncSourceLoader loader = ArtAsyncSourceLoader.getInstance();
        // effect is used only to build an absolute URL on the catalogue's port, here to a png
        // rather than a zip.
        String url = TestCatalogue.effect("neon", "effects/portrait/neon/thumb.png").getZipUrl();
        List<String> heard = new ArrayList<>();
        ArtAsyncSourceLoader.SimpleCallback callback = new ArtAsyncSourceLoader.SimpleCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                heard.add("loaded " + (bitmap != null));
            }

            @Override
            public void imageLoadedError(Exception e) {
                heard.add("error on the main thread: " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        HttpServer server = TestCatalogue.start();
        try {
            // Null means the image is not ready yet, and the result comes later through the
            // callback.
            assertNull(loader.loadImageBitamp(context, url, callback));
            TestCatalogue.await(() -> heard.size() == 1);
            File[] cached = new File(Environment.getExternalStorageDirectory(), ".tmp").listFiles();
            assertEquals(1, cached.length);
            // The final list holds three entries, so a hit from the cache returns the bitmap
            // without calling the callback.
            assertNotNull(loader.loadImageBitamp(context, url, callback));

            // storage cleared: fetched again
            cached[0].delete();
            assertNull(loader.loadImageBitamp(context, url, callback));
            TestCatalogue.await(() -> heard.size() == 2);

            // The server has no file at this path, so the load fails.
            loader.loadImageBitamp(context, url.replace("thumb.png", "missing.png"), callback);
            TestCatalogue.await(() -> heard.size() == 3);
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("loaded true", "loaded true", "error on the main thread: true"), heard);
    }
}
