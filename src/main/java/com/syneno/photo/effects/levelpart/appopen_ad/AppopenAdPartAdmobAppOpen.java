/*
 * Implements one app-open ad source on the Google Mobile Ads AppOpenAd API for a single ad unit
 * id. loadAd sends an asynchronous request, and its callback stores the loaded ad, sets the
 * base-class success or failure flag and passes the result to the load listener. showAd later
 * displays the stored ad in the activity given through setActivity. When that ad is dismissed, the
 * callback rebuilds the app-wide queue so the next ad starts loading.
 */
package com.syneno.photo.effects.levelpart.appopen_ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class AppopenAdPartAdmobAppOpen extends AppopenAd {
    public AppOpenAd appOpenAd = null;
    private Context mContext;
    private Activity activity;

    private String pid;

    public AppopenAdPartAdmobAppOpen(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
        // initallow returns true here, so every instance of this class is allowed to load.
        setAllowedLoad(initallow());
    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
    private Activity getCurrentActivity() {
        return activity;
    }

    @Override
    public void setOnAdLoadListener(onAdLoadListener listener) {
        this.adLoadListener = listener;
    }

    @Override
    public final int getTimeout() {
        // setupTimeOut reads this value as seconds, and the key is the same string that
        // getClassname returns.
        return LevelTestGroupUtils.getOverTime(mContext, "admob_appopen");
    }

    @Override
    public String getClassname() {
        return "admob_appopen";
    }

    @Override
    public int getShowPriority() {
        return 1;
    }


    @Override
    public void loadAd() {
        if (!allowedLoad()) {
            return;
        }
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // showAd depends on this stored ad, and only dispose clears it again.
                        appOpenAd = ad;
                        Log.d("partadmobappopen", "intad_part_appopen: loaded");
                        FbEvent.FirebaseAdEvent("appopen", "admob", "loaded");
                        setLoadSuccess(true);
                        if (adLoadListener != null) {
                            adLoadListener.loadSuccess();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("partadmobappopen", "intad_part_appopen: loadError:" + loadAdError.getMessage());

                        // Only the flag changes and the listener is notified; appOpenAd keeps
                        // whatever it held before.
                        setLoadFailed(true);
                        if (adLoadListener != null) {
                            adLoadListener.loadFailed();
                        }
                    }
                };
        // The request event and log below run as soon as the request is sent, whatever its
        // outcome.
        AppOpenAd.load(
                mContext, pid, getAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        FbEvent.FirebaseAdEvent("appopen", "admob", "request");
        Log.d("partadmobappopen", "intad_part_appopen: request");
    }


    @Override
    public boolean initallow() {
        return true;
    }


    /**
     * An earlier successful load must have set appOpenAd, and setActivity must have supplied the
     * activity. The last show time and the daily count are recorded as soon as show is called, not
     * when the ad is actually displayed.
     */
    @Override
    public void showAd(onAdShowListener listener) {
        FullScreenContentCallback mfullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdShowedFullScreenContent() {
                // 全屏广告已展示，上报展示事件
                FbEvent.FirebaseAdEvent("appopen", "admob", "show");
            }

            // A failed show changes nothing here, so this path triggers no reload.
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                //关闭时调用oncolse，加载下一个
                AppopenAdQueueload.onAdClosed();
            }
        };
        // The callback is attached before show so that the display and dismissal events reach it.
        appOpenAd.setFullScreenContentCallback(mfullScreenContentCallback);
        appOpenAd.show(getCurrentActivity());
        // These two calls feed the next checkShowTimes and checkMaxShowCount calls made by the
        // queue's loadAd.
        AppopenAdConfig.setupShowTimes();
        AppopenAdConfig.setupTodayShowCount();
    }

    @Override
    public void dispose() {
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
