/*
 * Wraps one AppLovin MAX ad unit as an INativeAd by loading a 300 by 250 dp MREC banner view.
 * requestAd replaces the held MaxAdView with a fresh one and reports its load result to the base
 * class. createAdView returns that same view, detached from any old parent, for showAd to add.
 * getAdInfo returns the MaxAd from the last successful load, and getOverTime reads the timeout for
 * "applovin_native".
 */
package com.miribex.levelad.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

/**
 * AppLovin MAX medium rectangle standing as the native ad: the loaded view itself goes into the
 * container, so the layout passed to showAd is not used.
 */
public class NorraTecNativeAdPartApplovin extends INativeAd {
    private static final String TAG = "partapplovinnative";
    private final Context mContext;
    private final String pid;
    private MaxAdView adView;
    private MaxAd loadedAd;

    public NorraTecNativeAdPartApplovin(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
        adName = "applovin_native";
        // Allowed to load as soon as it is created.
        setAllowedLoad(true);
    }

    @Override
    protected void requestAd(Context context) {
        // Each request destroys the previous view, including one still on screen, and builds a new
        // one.
        if (adView != null) {
            adView.destroy();
        }
        // MREC is MAX's medium rectangle banner format, loaded into a view rather than as native
        // assets.
        adView = new MaxAdView(pid, MaxAdFormat.MREC, context);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Kept only for getAdInfo; the view itself holds what is shown.
                loadedAd = ad;
                FbEvent.FirebaseAdEvent("native", "applovin", "loaded");
                reportLoadSuccess();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "native_part_applovin: loadError:" + error.getAdLoadFailureInfo());
                // Reports the manager's generic load-fail code; MAX's failure info only reaches
                // the log.
                reportLoadFailed(BoxNatvieAdManager.ERROR_AD_LOAD_FAIL);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                reportClicked();
            }

            // Display, hide, display-fail, expand and collapse events are ignored; the base class
            // reports the impression when showAd adds the view.
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });
        adView.loadAd();
        FbEvent.FirebaseAdEvent("native", "applovin", "request");
    }

    @Override
    public int getOverTime() {
        return LevelTestGroupUtils.getOverTime(mContext, "applovin_native");
    }

    @Override
    protected View createAdView(Activity activity, ViewGroup parent, int layout) {
        // A view can have only one parent, so a view still in an earlier container is removed
        // first, or addView would throw IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // 300 by 250 dp converted to pixels; at density 2.0 that is 600 by 500 px.
        adView.setLayoutParams(new FrameLayout.LayoutParams(AppLovinSdkUtils.dpToPx(activity, 300),
                AppLovinSdkUtils.dpToPx(activity, 250)));
        FbEvent.FirebaseAdEvent("native", "applovin", "show");
        return adView;
    }

    @Override
    public Object getAdInfo() {
        return loadedAd;
    }
}
