/*
 * A Robolectric test of the effect catalogue singleton. load registers an observer, asks for the
 * data and waits for a notification. It first loads with no server running, then with the HTTP
 * server running, where it also checks that a 404 makes the async loader fail. It then checks the
 * groups, their order and the fields of one entry, and that a later load keeps the same catalogue
 * object.
 */
package com.syneno.photo.effects.cutouteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.loader.ArtAsyncSourceLoader;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffect;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.res.ArtWBEffectResType;

import java.net.URL;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtCutoutEffectLibDataTest {

    @Test
    public void catalogueLoadsInServerOrderAndEveryLoadNotifies() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArtCutoutEffectLibData data = ArtCutoutEffectLibData.getInstance();
        // null unless an earlier test in this sandbox loaded the catalogue
        ArtCutEffect before = data.getCutEffect();

        // With no server the load still notifies, but the catalogue object stays the one from
        // before.
        load(data, activity);
        assertSame(before, data.getCutEffect());

        HttpServer server = TestCatalogue.start();
        try {
            load(data, activity);
            // an error status fails the request
            String[] answer = new String[1];
            // missing.json is resolved against the catalogue URL, so it goes to the same server
            // folder and gets a 404.
            String missing = new URL(new URL(activity.getString(R.string.effect_catalogue_url)), "missing.json").toString();
            ArtAsyncSourceLoader.getInstance().asyncNetRequest(missing, new ArtAsyncSourceLoader.NetCallback() {
                @Override
                public void done(String result) {
                    answer[0] = "done";
                }

                @Override
                public void fail(Exception e) {
                    answer[0] = "fail " + e.getMessage();
                }
            });
            TestCatalogue.await(() -> answer[0] != null);
            // The failure's message is the bare HTTP status code.
            assertEquals("fail 404", answer[0]);
        } finally {
            server.stop(0);
        }
        ArtCutEffect effect = data.getCutEffect();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < effect.size(); g++) {
            shown.append(effect.getGroup(g).getName()).append(':');
            for (ArtCutEffectRes res : effect.getCutResList(g)) {
                shown.append(' ').append(res.getResName()).append('/').append(res.getType()).append('/').append(res.getIs_lock());
            }
            shown.append(';');
        }
        // Groups and entries come out in server order, each entry shown as name/type/lock flag.
        assertEquals("Portrait: neon/normal/0 comic/cartoonA/1;Art: sketch/sketchA/0 trio/normal/0 wave/normal/0;",
                shown.toString());
        ArtCutEffectRes neon = effect.getCutRes(0, 0);
        assertEquals(ArtWBEffectResType.ONLINE, neon.getResType());
        // Only the last path segments of the image and zip URLs are compared, so the server's host
        // and port do not matter.
        assertEquals("90x120 thumb.png neon.zip", neon.getImageWidth() + "x" + neon.getImageHeight() + " "
                + neon.getImgUrl().substring(neon.getImgUrl().lastIndexOf('/') + 1) + " "
                + neon.getZipUrl().substring(neon.getZipUrl().lastIndexOf('/') + 1));

        // The server is stopped by now: a load that fails keeps the catalogue loaded earlier.
        load(data, activity);
        assertSame(effect, data.getCutEffect());
    }

    /**
     * The observer is added before getData, so a notification sent at once is not missed. It is
     * removed after, so later loads do not count down a finished latch.
     */
    private static void load(ArtCutoutEffectLibData data, Activity activity) throws Exception {
        CountDownLatch notified = new CountDownLatch(1);
        Observer observer = (o, arg) -> notified.countDown();
        data.addObserver(observer);
        data.getData(activity, true);
        TestCatalogue.await(notified);
        data.deleteObserver(observer);
    }
}
