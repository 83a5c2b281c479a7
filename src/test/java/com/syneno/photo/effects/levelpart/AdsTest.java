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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Ads on the no-fill stand-ins, with the app's Application started from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static String placement(String name, String group1, String group2) {
        return "\"" + name + "\": {\"group_count\": \"2\", \"group1\": " + group1 + ", \"group2\": " + group2 + "}";
    }

    private static final String TWO_NETWORKS = placement("test_native",
            "{\"group_rate\": \"100\", \"level_count\": \"2\", \"level1\": \"admob,am-1\", \"level2\": \"applovin,max-2\"}",
            "{\"group_rate\": \"0\", \"level_count\": \"0\"}");

    private static void setAdConfig(String sections) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.<String, Object>singletonMap("ad_levelpart_info", "{" + sections + "}"));
    }

    /** Runs main-looper work, moving the clock on, until done (background work may post late). */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void placementIdsComeFromTheWeightedGroupOfTheRemoteConfig() {
        // the Application's own defaults give the native placement an id list
        assertFalse(LevelAdIdsBuild.creatLevelAdisBuild(RuntimeEnvironment.getApplication(),
                AdConfig.getAiNativeFirebasePid()).getIdlist().isEmpty());

        setAdConfig(placement("p",
                "{\"group_rate\": \"0\", \"level_count\": \"1\", \"level1\": \"admob,never\"}",
                "{\"group_rate\": \"100\", \"bottom_fill\": \"0\", \"level_count\": \"2\","
                        + " \"level1\": \"applovin,max-1\", \"level2\": \"admob,am-2\"}")
                + ", \"overtimes\": {\"admob_int\": \"12\"}");
        List<LevelAdIdsBuild.IdsInfo> ids = LevelAdIdsBuild.creatLevelAdisBuild(null, "p").getIdlist();
        assertEquals(2, ids.size());
        assertEquals("applovin", ids.get(0).getAdtype());
        assertEquals("max-1", ids.get(0).getId());
        assertEquals("am-2", ids.get(1).getId());
        assertEquals(2, ids.get(1).getLevel());
        assertEquals(2, ids.get(1).getTestGroup());
        assertFalse(ids.get(0).isBottomfill());
        assertNull(LevelAdIdsBuild.creatLevelAdisBuild(null, "missing").getIdlist());
        assertEquals(12, LevelTestGroupUtils.getOverTime(null, "admob_int"));
        assertEquals(35, LevelTestGroupUtils.getOverTime(null, "admob_banner"));
    }

    @Test
    public void nativeShowEndsInShowFailWhenNoAdFillsAndAnEmptyPlacementCanLoadAgain() throws Exception {
        // managers are per placement for the whole process: placements of their own for the test
        setAdConfig(TWO_NETWORKS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        final List<String> events = new ArrayList<>();
        BoxNatvieAdManager manager = BoxNatvieAdManager.getInstance(activity, "test_native");
        manager.showAd(activity, container, 1000, R.layout.native_ad_style,
                new BoxNatvieAdManager.NativeAdMangerShowAdListener() {
                    public void reloadAd() { events.add("reload"); }
                    public void showSucc() { events.add("succ"); }
                    public void showFail(int code) { events.add("fail" + code); }
                    public void onAdColse() { }
                    public void onAdClick() { }
                });
        runUntil(() -> events.contains("fail0"));
        assertEquals("[reload, fail0]", events.toString());
        assertEquals(0, container.getChildCount());
        assertNotNull(manager.loadTimePoint);
        assertFalse(manager.adLoaderHelper.getIsLoading());

        // a placement without ids fails its load, and the next load is not left "loading"
        events.clear();
        BoxNatvieAdManager.NativeAdMangerLoadAdListener listener = new BoxNatvieAdManager.NativeAdMangerLoadAdListener() {
            public void HaveValidAd() { events.add("valid"); }
            public void AdNowLoading() { events.add("loading"); }
            public void loadSucc() { events.add("succ"); }
            public void loadFail(int code) { events.add("fail" + code); }
        };
        BoxNatvieAdManager empty = BoxNatvieAdManager.getInstance(activity, "placement_without_ids");
        empty.loadAd(activity, listener);
        runUntil(() -> events.size() == 1);
        empty.loadAd(activity, listener);
        runUntil(() -> events.size() == 2);
        assertEquals("[fail-1, fail-1]", events.toString());
    }

    @Test
    public void rewardShowFailsWhenNoAdFillsAndACancelledShowStaysSilent() throws Exception {
        setAdConfig(TWO_NETWORKS.replace("test_native", "test_reward"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        RewardAdManager.OnRewardAdManagerShowAdListener listener = new RewardAdManager.OnRewardAdManagerShowAdListener() {
            public void showFail(int errorType) { events.add("fail"); }
            public void showSucc() { events.add("succ"); }
            public void onAdClick() { }
            public void reloadAd() { events.add("reload"); }
            public void onAdEarn() { events.add("earn"); }
            public void onAdColse() { events.add("close"); }
            public void onAdTimeOut() { events.add("timeout"); }
        };
        RewardAdManager manager = RewardAdManager.getInstance("test_reward");
        manager.showAd(activity, 15000, listener);
        runUntil(() -> events.size() == 2);
        assertEquals("[reload, fail]", events.toString());

        events.clear();
        manager.showAd(activity, 15000, listener);
        manager.setUserCancel(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("[reload]", events.toString());
    }

    @Test
    public void appOpenAdIsRequestedWhenTheProcessComesToTheForegroundAndTheConfigAllowsIt() throws Exception {
        String base = placement("base_appopenad",
                "{\"group_rate\": \"100\", \"level_count\": \"1\", \"level1\": \"admob,open-1\"}",
                "{\"group_rate\": \"0\", \"level_count\": \"0\"}");
        setAdConfig(base + ", \"appopenad_config\": {\"appopenad_user\": \"3\", \"appopenad_showtimes\": \"0\","
                + " \"appopenad_maxcount\": \"100\", \"appopenad_load_rate\": \"100\"}");
        shadowOf(Looper.getMainLooper()).idle();
        startProcessLifecycle();

        AppopenAdQueueload before = ArtCutPasterApp.appopenAdQueueload;
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        AppopenAdQueueload requested = ArtCutPasterApp.appopenAdQueueload;
        assertNotSame(before, requested);
        assertNotNull(requested.getcAppopenAd());

        // back in the foreground with a load rate of 0: a new queue, but no request
        setAdConfig(base + ", \"appopenad_config\": {\"appopenad_user\": \"3\", \"appopenad_showtimes\": \"0\","
                + " \"appopenad_maxcount\": \"100\", \"appopenad_load_rate\": \"0\"}");
        first.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.start();
        assertNotSame(requested, ArtCutPasterApp.appopenAdQueueload);
        assertNull(ArtCutPasterApp.appopenAdQueueload.getcAppopenAd());
    }

    /**
     * Robolectric creates the manifest's providers only when they are first resolved, so the
     * lifecycle-process provider is resolved here, as the platform does before Application.onCreate.
     * ProcessLifecycleOwner is a process-wide singleton that Robolectric does not reset
     * (robolectric#5080): activities of earlier tests may still count as started.
     */
    private static void startProcessLifecycle() throws Exception {
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.syneno.photo.effects.lifecycle-process"));
        Object owner = ProcessLifecycleOwner.get();
        setField(owner, "mStartedCounter", 0);
        setField(owner, "mResumedCounter", 0);
        setField(owner, "mPauseSent", true);
        setField(owner, "mStopSent", true);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
