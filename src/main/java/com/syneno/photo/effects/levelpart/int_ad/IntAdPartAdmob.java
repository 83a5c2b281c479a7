/*
 * Wraps one AdMob interstitial for a given ad unit id behind the IntAd contract. loadAd requests
 * an ad asynchronously, and the callback records success or failure, notifies the registered load
 * listener and keeps the loaded ad for showAd. When a Facebook mediation adapter filled the ad,
 * showing first opens ShowLoadingAdActivity and waits its delay. Each show logs events and updates
 * the show time and daily count in IntAdConfig, and closing the ad notifies
 * InterstitalAdQueueload.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class IntAdPartAdmob extends IntAd {


    private Context mContext;
    private String pid;

    /**
     * Built with the constructing thread's Looper, so instances must be created on a thread that
     * has one; it runs the delayed show.
     */
    private Handler handler = new Handler();

    /**
     * Set only by the load callback and cleared by dispose; showAd does nothing while it is null.
     */
    private InterstitialAd mAmInterstitialAd;//admob


    public IntAdPartAdmob(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
        setAllowedLoad(initallow());
    }

    /**
     * Picks the loading-screen path when the mediation adapter class name is one of the two
     * Facebook adapter names; a null name means no loading screen.
     */
    private boolean isShowCoverView(InterstitialAd admobad) {
        boolean toCoverView = false;
        String adapterName = admobad.getResponseInfo().getMediationAdapterClassName();
        if (adapterName != null
                && (adapterName.equals("FacebookMediationAdapter") ||
                adapterName.equals("FacebookAdapter"))) {
            toCoverView = true;
        }
        return toCoverView;
    }

    @Override
    public void loadAd() {
        if (!allowedLoad())
            return;

        //admob
        AdRequest amadRequest = new AdRequest.Builder().build();
        // Loading completes asynchronously; the request events below are logged when the request
        // is issued, not when it completes.
        InterstitialAd.load(mContext, pid, amadRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d("partadmob", "intad_part_admob: loaded");
                        FbEvent.FirebaseAdEvent("int", "admob", "loaded");
                        setLoadSuccess(true);
                        if (loadListener != null)
                            loadListener.loadSuccess();
                        setInterstitialAd(IntAdPartAdmob.this, interstitialAd);
                        // Dismissal of the shown ad is reported to
                        // InterstitalAdQueueload.onAdClosed.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("partadmob", "intad_part_admob: showed");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("partadmob", "onAdClosed: ");
                                InterstitalAdQueueload.onAdClosed();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("partadmob", "intad_part_admob: loadError:" + loadAdError.getMessage());
                        setLoadFailed(true);
                        if (loadListener != null)
                            loadListener.loadFailed();
                    }
                });

        Log.d("partadmob", "intad_part_admob: request");
        FbEvent.adLoadPointEvent("08", "");
        FbEvent.FirebaseAdEvent("int", "admob", "request");
    }

    @Override
    public void showAd(onIntAdShowListener showListener) {
        if (mAmInterstitialAd != null) {
            // Loading-screen path: the activity is started from the application context, which
            // needs FLAG_ACTIVITY_NEW_TASK, and the ad is shown after
            // ShowLoadingAdActivity.DELAY_MILLIS.
            if (isShowCoverView(mAmInterstitialAd)) {
                ShowLoadingAdActivity.setupDelayTime();
                Intent loadingIntent = new Intent(ArtCutPasterApp.getContext(), ShowLoadingAdActivity.class);
                loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ArtCutPasterApp.getContext().startActivity(loadingIntent);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdFromDelay(IntAdPartAdmob.this);
                    }
                }, ShowLoadingAdActivity.DELAY_MILLIS);
            } else {
                showAdAfterTipsView();
            }
        }
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    @Override
    public void dispose() {
        // Only drops the reference, after which this instance can no longer show the ad.
        if (mAmInterstitialAd != null) {
            mAmInterstitialAd = null;
        }
    }

    private void showAdAfterTipsView() {
        // The AdMob show call needs an Activity; with any other context nothing is shown, logged
        // or counted.
        if (mContext instanceof Activity) {
            mAmInterstitialAd.show((Activity) mContext);//admob
            FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition, "09", "");
            FbEvent.FirebaseAdEvent("int", "admob", "show");
            FbEvent.FirebaseAdEvent("int", "admob", "show", InterstitalAdQueueload.showPosition);
            // These values feed IntAdConfig.checkShowTimes and checkMaxShowCount for later ads.
            IntAdConfig.setupShowTimes();
            IntAdConfig.setupTodayShowCount();
        }
    }

    @Override
    public void setOnIntAdLoadListener(onIntAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public boolean initallow() {
        return true;
    }

    @Override
    public final int getOverTime() {
        int time = LevelTestGroupUtils.getOverTime(mContext, "admob_int");
        return time;
    }

    @Override
    public String getClassname() {
        return "admob_int";
    }

    //admob
    public static InterstitialAd setInterstitialAd(IntAdPartAdmob adPartAdmob, InterstitialAd interstitialAd) {
        adPartAdmob.mAmInterstitialAd = interstitialAd;
        return interstitialAd;
    }

    public static void showAdFromDelay(IntAdPartAdmob adPartAdmob) {
        adPartAdmob.showAdAfterTipsView();
    }
}
