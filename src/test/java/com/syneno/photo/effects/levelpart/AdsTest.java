/*
 * Tests the ad managers with the app's Application. Each test writes a remote-config default for
 * ad_levelpart_info built by placement, then reads ids through LevelAdIdsBuild or drives native,
 * reward and app-open ads. Listener calls are written down by dynamic proxies. runUntil moves the
 * main looper's clock in 50 ms steps while background work finishes. Managers are kept per
 * placement name, so each test uses names of its own.
 */
package com.syneno.photo.effects.levelpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.appopen_ad.AppopenAdQueueload;
import com.syneno.photo.effects.powers.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Ads on the no-fill stand-ins, with the app's Application started from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A placement section of ad_levelpart_info with the given groups ("rate|type,id|type,id"). */
    private static String placement(String name, String... groups) {
        // For example, ("p", "0|admob,never") gives "p": {"group_count": "1", "group1":
        // {"group_rate": "0", "bottom_fill": "0", "level_count": "1", "level1": "admob,never"}}.
        // Each group adds one more groupN object.
        StringBuilder section = new StringBuilder("\"" + name + "\": {\"group_count\": \"" + groups.length + "\"");
        for (int g = 0; g < groups.length; g++) {
            // The bar is escaped because split takes a regex, where a bare | means alternation.
            String[] parts = groups[g].split("\\|");
            section.append(", \"group").append(g + 1).append("\": {\"group_rate\": \"").append(parts[0])
                    .append("\", \"bottom_fill\": \"0\", \"level_count\": \"").append(parts.length - 1).append('"');
            for (int l = 1; l < parts.length; l++) {
                section.append(", \"level").append(l).append("\": \"").append(parts[l]).append('"');
            }
            section.append('}');
        }
        return section.append('}').toString();
    }

    /**
     * The whole ad_levelpart_info value is replaced, so each call drops the sections written by
     * earlier calls.
     */
    private static void setAdConfig(String sections) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("ad_levelpart_info", "{" + sections + "}"));
    }

    /** A listener that writes down each call with its arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> events) {
        // The handler returns null, which suits the void listener methods these proxies stand for.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for methods without parameters, so they are recorded bare, as in
            // reloadAd, while others are recorded as in showFail[0].
            events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }

    /** Runs main-looper work, moving the clock on, until done (background work may post late). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, which is 20 s of looper time. The real sleep gives
        // background threads time to post their work.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Fails the test if the condition never became true.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void placementIdsComeFromTheWeightedGroupOfTheRemoteConfig() {
        // the Application's own defaults give the native placement an id list
        assertFalse(LevelAdIdsBuild.creatLevelAdisBuild(RuntimeEnvironment.getApplication(),
                AdConfig.getAiNativeFirebasePid()).getIdlist().isEmpty());

        setAdConfig(placement("p", "0|admob,never", "100|applovin,max-1|admob,am-2"));
        // The group of rate 0 is never chosen, so both ids come from group 2, and getTestGroup
        // reports that group number.
        List<LevelAdIdsBuild.IdsInfo> ids = LevelAdIdsBuild.creatLevelAdisBuild(null, "p").getIdlist();
        assertEquals(2, ids.size());
        assertEquals("applovin", ids.get(0).getAdtype());
        assertEquals("max-1", ids.get(0).getId());
        assertEquals("am-2", ids.get(1).getId());
        assertEquals(2, ids.get(1).getTestGroup());
        // An unknown placement gives a null list, not an empty one.
        assertNull(LevelAdIdsBuild.creatLevelAdisBuild(null, "missing").getIdlist());
    }

    @Test
    public void nativeShowEndsInShowFailWhenNoAdFillsAndAnEmptyPlacementCanLoadAgain() throws Exception {
        // managers are per placement for the whole process: placements of their own for the test
        setAdConfig(placement("test_native", "100|admob,am-1|applovin,max-2"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        List<String> events = new ArrayList<>();
        BoxNatvieAdManager manager = BoxNatvieAdManager.getInstance(activity, "test_native");
        manager.showAd(activity, container, 1000, R.layout.native_ad_style,
                recorder(BoxNatvieAdManager.NativeAdMangerShowAdListener.class, events));
        // Both ids fail to fill, so the listener hears reloadAd and then showFail with 0.
        runUntil(() -> events.size() == 2);
        assertEquals("[reloadAd, showFail[0]]", events.toString());
        assertEquals(0, container.getChildCount());
        // After the failure the load time is set, the loader is no longer loading, and the
        // container has no child.
        assertNotNull(manager.loadTimePoint);
        assertFalse(manager.adLoaderHelper.getIsLoading());

        // a placement without ids fails its load, and the next load is not left "loading"
        events.clear();
        BoxNatvieAdManager.NativeAdMangerLoadAdListener listener =
                recorder(BoxNatvieAdManager.NativeAdMangerLoadAdListener.class, events);
        // This name has no section in the config, so it has no ids.
        BoxNatvieAdManager empty = BoxNatvieAdManager.getInstance(activity, "placement_without_ids");
        empty.loadAd(activity, listener);
        runUntil(() -> events.size() == 1);
        // The second load must fail with -1 as well, not wait behind the first.
        empty.loadAd(activity, listener);
        runUntil(() -> events.size() == 2);
        assertEquals("[loadFail[-1], loadFail[-1]]", events.toString());
    }

    @Test
    public void rewardShowFailsWhenNoAdFillsAndACancelledShowStaysSilent() throws Exception {
        setAdConfig(placement("test_reward", "100|admob,am-1"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        RewardAdManager.OnRewardAdManagerShowAdListener listener =
                recorder(RewardAdManager.OnRewardAdManagerShowAdListener.class, events);
        RewardAdManager manager = RewardAdManager.getInstance("test_reward");
        manager.showAd(activity, 15000, listener);
        runUntil(() -> events.size() == 2);
        // A fill failure shows as reloadAd and then showFail with 870.
        assertEquals("[reloadAd, showFail[870]]", events.toString());

        events.clear();
        manager.showAd(activity, 15000, listener);
        // Cancelled right after the request. Twenty seconds of looper time is longer than the
        // 15000 passed to showAd, yet only reloadAd is heard.
        manager.setUserCancel(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("[reloadAd]", events.toString());
    }

    @Test
    public void appOpenAdIsRequestedWhenTheProcessComesToTheForegroundAndTheConfigAllowsIt() throws Exception {
        setAdConfig(appOpenConfig("100"));
        // Runs main-looper work from the config change before the lifecycle is reset and the first
        // activity starts.
        shadowOf(Looper.getMainLooper()).idle();
        startProcessLifecycle();

        AppopenAdQueueload before = ArtCutPasterApp.appopenAdQueueload;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Starting the first activity brings the process to the foreground, and the Application
        // then holds a new queue that has requested an ad.
        AppopenAdQueueload requested = ArtCutPasterApp.appopenAdQueueload;
        assertNotSame(before, requested);
        assertNotNull(requested.getcAppopenAd());

        // back in the foreground with a load rate of 0: a new queue, but no request
        setAdConfig(appOpenConfig("0"));
        first.pause().stop();
        // ProcessLifecycleOwner reports the stop only after a short delay, so a second of looper
        // time passes before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.start();
        assertNotSame(requested, ArtCutPasterApp.appopenAdQueueload);
        // The restart still builds a new queue, but with a load rate of 0 it has no ad.
        assertNull(ArtCutPasterApp.appopenAdQueueload.getcAppopenAd());
    }

    private static String appOpenConfig(String loadRate) {
        // The placement and the app-open settings are joined as two sections of one config object.
        // Only the load rate varies between calls.
        return placement("base_appopenad", "100|admob,open-1") + ", \"appopenad_config\": {\"appopenad_user\": \"3\","
                + " \"appopenad_showtimes\": \"0\", \"appopenad_maxcount\": \"100\", \"appopenad_load_rate\": \"" + loadRate + "\"}";
    }

    /**
     * Robolectric creates the manifest's providers only when they are first resolved, so the
     * lifecycle-process provider is resolved here, as the platform does before Application.onCreate.
     * ProcessLifecycleOwner is a process-wide singleton that Robolectric does not reset
     * (robolectric#5080): activities of earlier tests may still count as started.
     */
    private static void startProcessLifecycle() throws Exception {
        // Resolving the provider's authority makes Robolectric create it, which sets up
        // ProcessLifecycleOwner.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.syneno.photo.effects.lifecycle-process"));
        Object owner = ProcessLifecycleOwner.get();
        // Zeroed counters with both sent flags set make the next activity start count as the
        // process coming to the foreground.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
    }
}
