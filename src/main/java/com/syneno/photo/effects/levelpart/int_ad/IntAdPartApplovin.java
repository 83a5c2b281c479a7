/*
 * Wraps one AppLovin MAX interstitial for a given ad unit id behind the IntAd contract. loadAd
 * needs an Activity context: it creates the MaxInterstitialAd, then attaches the listener and
 * starts loading on the main thread. The listener records success or failure, notifies the load
 * listener, remembers which network filled the ad, and reports hiding to InterstitalAdQueueload.
 * showAd needs a ready ad; when a Facebook network filled it, showAd first opens
 * ShowLoadingAdActivity and shows after its delay. Each show logs events and updates the show time
 * and daily count in IntAdConfig.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class IntAdPartApplovin extends IntAd {
    private Context mContext;

    private Handler handler = new Handler();
    private String pid;

    private MaxInterstitialAd mInterstitialAd;
    /**
     * Network that filled the last loaded ad, empty until a load succeeds; it decides the
     * loading-screen path.
     */
    public String networkName = "";


    public IntAdPartApplovin(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
        setAllowedLoad(initallow());
    }

    /**
     * Decides from networkName rather than from the ad argument: the first two names match in any
     * case, "FACEBOOK_MEDIATE" only exactly.
     */
    private boolean isShowCoverView(MaxInterstitialAd applovinad) {
        boolean toCoverView = false;
        String name = networkName;
        if (name != null
                && (name.equalsIgnoreCase("FACEBOOK") ||
                name.equalsIgnoreCase("FACEBOOK_NETWORK") ||
                name.equals("FACEBOOK_MEDIATE"))) {
            toCoverView = true;
        }
        return toCoverView;
    }

    @Override
    public void loadAd() {
        if (!allowedLoad())
            return;
        // A non-Activity context ends the load silently: neither load listener method is called.
        if (!(mContext instanceof Activity)) {
            return;
        }
        //applovin
        Activity mActivity = (Activity) mContext;
        // Created before the post, so mInterstitialAd is set as soon as loadAd returns, while the
        // listener and the load run later on the main thread.
        mInterstitialAd = new MaxInterstitialAd(pid, mActivity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener mMaxAdListener = new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        Log.d("partapplovin", "intad_part_applovin: loaded");
                        FbEvent.FirebaseAdEvent("int", "applovin", "loaded");
                        networkName = maxAd.getNetworkName();
                        setLoadSuccess(true);
                        if (loadListener != null)
                            loadListener.loadSuccess();
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                        Log.d("partapplovin", "intad_part_applovin: " + "loadError:" + maxError.getAdLoadFailureInfo());
                        setLoadFailed(true);
                        if (loadListener != null)
                            loadListener.loadFailed();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        Log.d("partapplovin", "intad_part_applovin: showed");
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                        InterstitalAdQueueload.onAdClosed();
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

                    }
                };
                Log.d("partapplovin", "intad_part_applovin: request");
                // getInterstitialAd reads the field when the Runnable runs, so it uses whatever ad
                // is stored at that moment.
                getInterstitialAd(IntAdPartApplovin.this).setListener(mMaxAdListener);
                getInterstitialAd(IntAdPartApplovin.this).loadAd();
                FbEvent.adLoadPointEvent("08", "");
                FbEvent.FirebaseAdEvent("int", "applovin", "request");
            }
        });
    }

    @Override
    public void showAd(onIntAdShowListener showListener) {
        // Nothing happens unless an ad exists and isReady reports it loaded.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            if (isShowCoverView(mInterstitialAd)) {
                ShowLoadingAdActivity.setupDelayTime();
                Intent loadingIntent = new Intent(ArtCutPasterApp.getContext(), ShowLoadingAdActivity.class);
                loadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ArtCutPasterApp.getContext().startActivity(loadingIntent);
                // Runs the show after ShowLoadingAdActivity.DELAY_MILLIS on the Handler's thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdFromDelay(IntAdPartApplovin.this);
                    }
                }, ShowLoadingAdActivity.DELAY_MILLIS);
            } else {
                showAdAfterTipsView();
            }
        }
    }

    @Override
    public int getShowPriority() {
        return 2;
    }

    @Override
    public void dispose() {
        // destroy releases the MAX ad, and nulling the field makes showAd do nothing until the
        // next loadAd.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    /**
     * No Activity check here: events are logged before showAd, and the counters read by
     * checkShowTimes and checkMaxShowCount are updated after it.
     */
    private void showAdAfterTipsView() {
        FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition, "09", "");
        FbEvent.FirebaseAdEvent("int", "applovin", "show");
        FbEvent.FirebaseAdEvent("int", "applovin", "show", InterstitalAdQueueload.showPosition);
        mInterstitialAd.showAd();//applovin
        IntAdConfig.setupShowTimes();
        IntAdConfig.setupTodayShowCount();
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
        // The timeout and the class name both use the "fb_int" key.
        int time = LevelTestGroupUtils.getOverTime(mContext, "fb_int");
        return time;
    }

    @Override
    public String getClassname() {
        return "fb_int";
    }

    public static MaxInterstitialAd getInterstitialAd(IntAdPartApplovin adPartApplovin) {
        return adPartApplovin.mInterstitialAd;
    }

    public static void showAdFromDelay(IntAdPartApplovin adPartApplovin) {
        adPartApplovin.showAdAfterTipsView();
    }
}
