package com.syneno.photo.effects.cutouteffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.res.ArtWBEffectResType;

import java.io.File;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import catalogue.CatalogueServer;

/** The catalogue stand-in on the port of effect_catalogue_url, and waiting for real threads. */
public final class TestCatalogue {

    public static HttpServer start() throws Exception {
        return start("stubs/catalogue/effects");
    }

    /** The stand-in serving another effects folder. */
    public static HttpServer start(String effectsFolder) throws Exception {
        return CatalogueServer.start(catalogueUrl().getPort(), new File(effectsFolder));
    }

    /** An effect as the catalogue lists it, with its zip at path on the server. */
    public static ArtCutEffectRes effect(String resName, String zipPath) throws Exception {
        ArtCutEffectRes res = new ArtCutEffectRes();
        res.setResName(resName);
        res.setResType(ArtWBEffectResType.ONLINE);
        res.setZipUrl(new URL(catalogueUrl(), zipPath).toString());
        return res;
    }

    /** The effect of type, downloaded and unpacked through ArtCutEffectRes.save from the stand-in. */
    public static ArtCutEffectRes download(String group, String resName, String type) throws Exception {
        ArtCutEffectRes res = effect(resName, "effects/" + group + "/" + resName + ".zip");
        res.setType(type);
        CountDownLatch down = new CountDownLatch(1);
        HttpServer server = start();
        try {
            res.save(RuntimeEnvironment.getApplication(), new ArtCutEffectRes.StoreCallback() {
                public void down() {
                    down.countDown();
                }

                public void error() {
                }

                public void progress(int total, int current) {
                }
            });
            await(down);
        } finally {
            server.stop(0);
        }
        return res;
    }

    /** Runs the main looper until the latch opens (OkHttp and the executors use real threads). */
    public static void await(CountDownLatch latch) throws InterruptedException {
        await(() -> latch.getCount() == 0);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static URL catalogueUrl() throws Exception {
        return new URL(RuntimeEnvironment.getApplication().getString(R.string.effect_catalogue_url));
    }
}
