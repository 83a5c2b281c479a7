/*
 * Loads and shows AdMob rewarded ads for a named placement, one shared manager per name kept in a
 * static map. load fills a queue from the placement's id list and loadNext tries the ids one by
 * one. Each try ends with the SDK callback or a per-id timeout; after a failure the next id is
 * tried, and loadFail is reported once the queue is empty. showAd plays the held ad, or starts a
 * load and polls every 300 ms until the ad arrives, the round fails, the timeout passes or the
 * user cancels.
 */
package com.miribex.levelad.rewardad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Rewarded ad of one placement, one manager per placement. A load walks the placement's ids in
 * order until one fills (every id loads as an AdMob rewarded ad); a show plays the loaded ad, or
 * loads one and waits for it until the timeout.
 */
public class RewardAdManager {
    /**
     * Codes passed to listeners: 870 when no id filled, 871 when a loaded ad failed to show.
     */
    public static int ERROR_AD_LOAD_FAIL = 870;
    public static int ERROR_AD_SHOW_FAIL = 871;
    private static final String TAG = "RewardAdManager";
    /**
     * Polling period of doOverTimeBeat in milliseconds.
     */
    private static final long BEAT_MILLIS = 300;

    /**
     * Managers by placement name; each name gets exactly one manager for the life of the process.
     */
    private static HashMap<String, RewardAdManager> _HsInstance = new HashMap<>();

    private final String partname;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids still untried in the current round; the head is tried next.
     */
    private final LinkedList<LevelAdIdsBuild.IdsInfo> adQueue = new LinkedList<>();
    /**
     * Application context of the load that started the current round, used for the SDK load and
     * the timeout lookup.
     */
    private Context mContext;
    /**
     * True from the start of a round until an id fills or the queue empties; polling reads it to
     * detect a failed round.
     */
    private boolean isLoading = false;
    /**
     * The loaded ad waiting to be shown, cleared in doShow so it is shown once.
     */
    private RewardedAd mRewardedAd;
    /**
     * Listener of the current round, or null when showAd started the round.
     */
    private OnRewardAdManagerLoadAdListener loadListener;
    private boolean userCancel = false;

    private RewardAdManager(String partname) {
        this.partname = partname;
    }

    /**
     * Repeated calls with the same name return the same manager and its held ad.
     */
    public static RewardAdManager getInstance(String partname) {
        RewardAdManager instance = _HsInstance.get(partname);
        if (instance == null) {
            instance = new RewardAdManager(partname);
            _HsInstance.put(partname, instance);
        }
        return instance;
    }

    public interface OnRewardAdManagerLoadAdListener {
        void loadSucc();
        void loadFail(int code);
    }

    /**
     * showFail comes when the ad could not be loaded or shown, onAdTimeOut when none arrived in
     * time. A shown ad gives showSucc, then onAdEarn once the reward is earned, then onAdColse.
     */
    public interface OnRewardAdManagerShowAdListener {
        void showFail(int errorType);
        void showSucc();
        void onAdClick();
        void reloadAd();
        void onAdEarn();
        void onAdColse();
        void onAdTimeOut();
    }

    /**
     * Starts a load round unless an ad is ready (loadSucc at once) or a round is running.
     */
    public void load(Context context, OnRewardAdManagerLoadAdListener listener) {
        // A held ad answers at once without a new round.
        if (mRewardedAd != null) {
            if (listener != null) {
                listener.loadSucc();
            }
            return;
        }
        // During a round the call returns without answering this listener; the round's first
        // listener stays in place.
        if (isLoading) {
            return;
        }
        // Application context, so the stored context does not keep the calling activity alive.
        mContext = context.getApplicationContext();
        loadListener = listener;
        isLoading = true;
        adQueue.clear();
        // A null id list leaves the queue empty, so loadNext reports loadFail at once.
        List<LevelAdIdsBuild.IdsInfo> idlist = LevelAdIdsBuild.creatLevelAdisBuild(context, partname).getIdlist();
        if (idlist != null) {
            adQueue.addAll(idlist);
        }
        loadNext();
    }

    private void loadNext() {
        // Removes the head; null means every id of the round failed or timed out.
        LevelAdIdsBuild.IdsInfo info = adQueue.poll();
        if (info == null) {
            isLoading = false;
            if (loadListener != null) {
                loadListener.loadFail(ERROR_AD_LOAD_FAIL);
            }
            return;
        }
        // A fresh attempt per id keeps its own answered flag, so a late answer from an abandoned
        // id cannot touch the next one.
        LoadAttempt attempt = new LoadAttempt();
        RewardedAd.load(mContext, info.getId(), new AdRequest.Builder().build(), attempt);
        // Timeout in seconds for "admob_reward", times 1000; for example 5 arms a 5000 ms timer
        // that runs this attempt as a Runnable.
        handler.postDelayed(attempt, LevelTestGroupUtils.getOverTime(mContext, "admob_reward") * 1000L);
    }

    /**
     * One id's load: answered once, by the network or by its timeout (the Runnable).
     */
    private class LoadAttempt extends RewardedAdLoadCallback implements Runnable {
        private boolean answered = false;

        /**
         * First answer wins and cancels the pending timer; any later answer for this id returns
         * false and is ignored.
         */
        private boolean answer() {
            if (answered) {
                return false;
            }
            answered = true;
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            if (answer()) {
                // The round ends here; ids left in the queue are cleared by the next load.
                isLoading = false;
                mRewardedAd = ad;
                if (loadListener != null) {
                    loadListener.loadSucc();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (answer()) {
                Log.d(TAG, partname + ": loadError:" + loadAdError.getMessage());
                // A failed id passes the round on to the next queued id.
                loadNext();
            }
        }

        @Override
        public void run() {
            if (answer()) {
                Log.d(TAG, partname + ": load timed out");
                // A timed-out id passes the round on; its late success is then dropped by the
                // answered flag.
                loadNext();
            }
        }
    }

    /** Drops a show that is waiting for its ad. */
    public void setUserCancel(boolean userCancel) {
        // A waiting show sees the flag at its next beat and stops without calling the listener.
        this.userCancel = userCancel;
    }

    public void showAd(Activity activity, long timeout, OnRewardAdManagerShowAdListener listener) {
        // Reset so that a cancel from an earlier show does not stop this one.
        userCancel = false;
        if (mRewardedAd != null) {
            doShow(activity, listener);
            return;
        }
        // Tells the caller it is waiting; load gets a null listener, so this show learns the
        // outcome only by polling.
        listener.reloadAd();
        load(activity, null);
        // Polling starts at zero elapsed time.
        doOverTimeBeat(activity, timeout, 0, listener);
    }

    /**
     * Checks every 300 ms for the loaded ad until the round fails or the timeout passes.
     */
    private void doOverTimeBeat(final Activity activity, final long timeout, final long elapsed,
                                final OnRewardAdManagerShowAdListener listener) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Elapsed time after this beat; with timeout 1000 the beats see 300, 600, 900 and
                // 1200, so onAdTimeOut fires on the fourth, and timeout 0 times out on the first.
                long now = elapsed + BEAT_MILLIS;
                if (userCancel) {
                    return;
                }
                // The held ad is checked first, so an ad that arrives on the deadline beat is
                // still shown.
                if (mRewardedAd != null) {
                    doShow(activity, listener);
                } else if (!isLoading) {
                    listener.showFail(ERROR_AD_LOAD_FAIL);
                } else if (now >= timeout) {
                    // The round keeps running after a timeout, and an ad that loads later stays
                    // held for the next showAd.
                    listener.onAdTimeOut();
                } else {
                    doOverTimeBeat(activity, timeout, now, listener);
                }
            }
        }, BEAT_MILLIS);
    }

    /** A loaded ad is shown once. */
    private void doShow(Activity activity, final OnRewardAdManagerShowAdListener listener) {
        // The field is cleared before showing, so the ad cannot be shown twice and the next load
        // starts a new round.
        RewardedAd ad = mRewardedAd;
        mRewardedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.showSucc();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.showFail(ERROR_AD_SHOW_FAIL);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdColse();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClick();
            }
        });
        // The reward comes through its own callback, separate from the full-screen events above.
        ad.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                listener.onAdEarn();
            }
        });
    }
}
