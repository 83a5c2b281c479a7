/*
 * Wraps one AdMob native ad unit as an INativeAd. requestAd builds an AdLoader whose callbacks
 * pass the result to the base class's reportLoadSuccess or reportLoadFailed, and createAdView
 * inflates the caller's layout and fills three text views from the held ad. The base class drops
 * whichever of the network answer and the setupTimeOut timeout comes second, and calls
 * createAdView only while an ad is ready. Firebase events mark request, loaded and show.
 */
package com.miribex.levelad.nativead;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

/**
 * AdMob native ad: its headline, body and call to action are bound into the layout the manager
 * passes (ids ad_headline, ad_body, ad_call_to_action).
 */
public class NorraTecNativeAdPartAdmob extends INativeAd {
    private static final String TAG = "partadmobnative";
    private final Context mContext;
    private final String pid;
    private NativeAd nativeAd;

    public NorraTecNativeAdPartAdmob(Context context, String pid) {
        this.mContext = context;
        this.pid = pid;
        adName = "admob_native";
        // Allowed to load as soon as it is created.
        setAllowedLoad(true);
    }

    @Override
    protected void requestAd(Context context) {
        AdLoader adLoader = new AdLoader.Builder(context, pid)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // A newer load destroys the previously held ad, so at most one NativeAd is
                        // held.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        FbEvent.FirebaseAdEvent("native", "admob", "loaded");
                        // Reported even when a timeout already answered; the base class then finds
                        // no listener and only marks the ad ready.
                        reportLoadSuccess();
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, "native_part_admob: loadError:" + loadAdError.getMessage());
                        // Reports the manager's generic load-fail code, not AdMob's own error
                        // code, which only reaches the log.
                        reportLoadFailed(BoxNatvieAdManager.ERROR_AD_LOAD_FAIL);
                    }

                    @Override
                    public void onAdClicked() {
                        reportClicked();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Logged right after the request is sent, before any answer.
        FbEvent.FirebaseAdEvent("native", "admob", "request");
    }

    @Override
    public int getOverTime() {
        // Timeout in seconds is looked up for the "admob_native" key; the base class multiplies it
        // by 1000 for the handler.
        return LevelTestGroupUtils.getOverTime(mContext, "admob_native");
    }

    @Override
    protected View createAdView(Activity activity, ViewGroup parent, int layout) {
        // Inflated without attaching, because the base showAd clears parent and adds the view
        // itself.
        View adView = LayoutInflater.from(activity).inflate(layout, parent, false);
        // Reads nativeAd, so it relies on a successful load having set it.
        bindText(adView, R.id.ad_headline, nativeAd.getHeadline());
        bindText(adView, R.id.ad_body, nativeAd.getBody());
        bindText(adView, R.id.ad_call_to_action, nativeAd.getCallToAction());
        FbEvent.FirebaseAdEvent("native", "admob", "show");
        return adView;
    }

    /** A missing asset hides its view. */
    private static void bindText(View adView, int id, String text) {
        // The layout must contain all three ids, otherwise findViewById returns null and setText
        // throws.
        TextView textView = adView.findViewById(id);
        textView.setText(text);
        // Only null hides the view; an empty string stays visible.
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public Object getAdInfo() {
        return nativeAd;
    }
}
