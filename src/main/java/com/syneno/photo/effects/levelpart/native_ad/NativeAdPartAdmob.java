/*
 * AdMob native ad for one ad unit id. loadAd builds an AdLoader and posts the request to the main
 * thread. On load it destroys any previous ad, reports success, inflates and fills the ad view,
 * and makes it the container's only child, adding a timed cover view when the ad came through a
 * Facebook mediation adapter. Clicks can clear the container and, one second later, notify the
 * show listener. The timeout, reload-on-close and dismiss-on-close settings come from
 * LevelTestGroupUtils, keyed by "admob_native".
 */
package com.syneno.photo.effects.levelpart.native_ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class NativeAdPartAdmob extends INativeAd {
    private Context mContext;

    // Ad unit ID passed to the AdLoader
    private String pid;

    private NativeAd nativeAd;
    /**
     * Container owned by the caller; each loaded ad replaces all of its children.
     */
    private ViewGroup viewGroup;

    private static final String TAG = "partadmobnative";
    /**
     * Overwritten by isShowCoverView on every load with the mediation adapter name, which may be
     * null.
     */
    public String adapterClassName = "";


    public NativeAdPartAdmob(Context mContext, String pid, ViewGroup adcontainer) {
        this.mContext = mContext;
        this.pid = pid;
        this.viewGroup = adcontainer;

        // initallow always returns true, so this ad is always allowed to load.
        setAllowedLoad(initallow());
    }

    /**
     * The cover is added after the ad view, so it sits on top, and it is hidden after showtime
     * seconds (config 3 gives 3000 ms). It is hidden rather than removed, so it stays a child
     * until the next removeAllViews.
     */
    private void addCoverView() {
        int showtime = LevelTestGroupUtils.getNativeConfig("admobzj_coverview_delay_time");

        LayoutInflater inflater = LayoutInflater.from(mContext);
        FrameLayout coverView = (FrameLayout) inflater.inflate(R.layout.native_ad_layout_admob_coverview, null);
        viewGroup.addView(coverView);

        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverView.setVisibility(View.GONE);
            }
        }, showtime * 1000);
    }

    private boolean isShowCoverView(NativeAd nativeAd) {
        ResponseInfo responseInfo = nativeAd.getResponseInfo();
        adapterClassName = responseInfo.getMediationAdapterClassName();
        // Exact string matches only; a null adapter name gives false.
        return (adapterClassName != null && (adapterClassName.equals("FacebookMediationAdapter") || adapterClassName.equals("FacebookAdapter")));
    }

    /**
     * Each asset view must be registered with the NativeAdView before the getters below can return
     * it.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action becomes INVISIBLE and keeps its layout space, while a
        // missing icon becomes GONE and collapses.
        if (nativeAd.getBody() == null)
            adView.getBodyView().setVisibility(View.INVISIBLE);
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null)
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null)
            adView.getIconView().setVisibility(View.GONE);
        else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called last, after the assets are bound, so the SDK ties the ad to this view for
        // impression and click tracking.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public String getClassname() {
        return "admob_native";
    }

    @Override
    public boolean initallow() {
        return true;
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    @Override
    public void dispose() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public final boolean shouldReloadWhenClose() {
        int reloadWhenClose = LevelTestGroupUtils
                .getReloadWhenClose(mContext, getClassname());
        // Any positive config value enables the behaviour, and zero or less disables it.
        return reloadWhenClose > 0;
    }

    public final boolean shouldDismissWhenClose() {
        int dismissWhenClose = LevelTestGroupUtils
                .getDismissWhenClose(mContext, getClassname());
        return dismissWhenClose > 0;
    }

    /**
     * Value in seconds, used by INativeAd.setupTimeOut.
     */
    @Override
    public final int getTimeOutSeconds() {
        int overTime = LevelTestGroupUtils.getOverTime(mContext, getClassname());
        Log.d(TAG, "getTimeOutTime: " + overTime);
        return overTime;
    }

    @Override
    public void loadAd() {
        if (!allowedLoad()) {
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(mContext, pid);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Only one NativeAd is kept alive, so the earlier one is destroyed before the
                // field is replaced below.
                if (NativeAdPartAdmob.this.nativeAd != null) {
                    NativeAdPartAdmob.this.nativeAd.destroy();
                }
                Log.d(TAG, "intad_part_admob: loaded");
                FbEvent.FirebaseAdEvent("native", "admob", "loaded");
                NativeAdPartAdmob.this.setLoadSuccess(true);
                // The load listener is told about success before the view is built and before the
                // field holds the new ad.
                if (loadListener != null) {
                    loadListener.loadSuccess();
                }
                NativeAdPartAdmob.this.nativeAd = nativeAd;
                LayoutInflater inflater = LayoutInflater.from(mContext);
                NativeAdView adview = (NativeAdView) inflater.inflate(R.layout.native_ad_layout_admob, null);
                populateUnifiedNativeAdView(nativeAd, adview);
                // Clearing first leaves only the new ad, plus an optional cover, in the container.
                viewGroup.removeAllViews();
                viewGroup.addView(adview);

                if (isShowCoverView(nativeAd)) {
                    addCoverView();
                }
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d(TAG, "onAdClicked: ");
                // With dismiss enabled the ad disappears from the container as soon as it is
                // clicked.
                if (shouldDismissWhenClose()) {
                    viewGroup.removeAllViews();
                }
                // After a one-second delay the show listener is notified, but only when
                // reload-on-close is enabled and showAd has supplied a listener.
                viewGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showListener != null && shouldReloadWhenClose()) {
                            showListener.onClicked();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(TAG, "onAdClosed: ");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "intad_part_admob: loadError:" + loadAdError.getMessage());
                // The flag is set before the listener runs, so the listener can already see the
                // failure.
                setLoadFailed(true);
                if (loadListener != null) {
                    loadListener.loadFailed();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "onAdImpression: ");
                // The show event is reported on impression, not when the view is added.
                FbEvent.FirebaseAdEvent("native", "admob", "show");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "onAdOpened: ");
            }
        };

        final AdLoader adLoader = builder.withAdListener(adListener).build();
        // Posting to the main looper runs the request on the main thread, whichever thread called
        // loadAd.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "intad_part_admob: request");
                FbEvent.FirebaseAdEvent("native", "admob", "request");
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void setOnIntAdLoadListener(INativeAd.onIntAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Only stores the click listener; the ad is already displayed by the load callback.
     */
    @Override
    public void showAd(INativeAd.onIntAdShowListener showListener) {
        this.showListener = showListener;
    }
}
