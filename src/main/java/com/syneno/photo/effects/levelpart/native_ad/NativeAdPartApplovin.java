/*
 * Loads one AppLovin MREC ad view for a queue slot and puts it into a given container once it
 * loads. loadAd builds the 300x250 dp view, then on the main thread attaches a listener and starts
 * the request. The listener reports success or failure to the load listener and manages the
 * container's children. A click can clear the container and, a second later, report back to the
 * show listener so the queue reloads. Timeout, dismiss and reload behaviour come from
 * LevelTestGroupUtils config keyed by the class name, and dispose makes pending callbacks skip
 * their work.
 */
package com.syneno.photo.effects.levelpart.native_ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

/**
 * @name applovin广告
 */
public class NativeAdPartApplovin extends INativeAd {
    private static final String TAG = "partapplovinnative";
    private String pid;
    private Context mContext;
    /**
     * Null until loadAd and again after dispose; the posted setup and the delayed click check both
     * test it, so they do nothing once disposed.
     */
    private MaxAdView adView;
    /**
     * Container the ad view is placed in; it is emptied on each load and hide, and on click when
     * configured.
     */
    private ViewGroup viewGroup;
    /**
     * Mediated network of the last loaded ad, set by isShowCoverViewApplovin; empty until then.
     */
    public String networkName = "";

    public NativeAdPartApplovin(Context mContext, String pid, ViewGroup viewGroup) {
        this.mContext = mContext;
        this.pid = pid;
        this.viewGroup = viewGroup;
        // Load permission is fixed here from initallow, which always returns true, so
        // NativeAdQueueload keeps this source in its list.
        setAllowedLoad(initallow());
    }

    @Override
    public String getClassname() {
        return "applovin_native";
    }

    @Override
    public boolean initallow() {
        return true;
    }

    @Override
    public void setOnIntAdLoadListener(onIntAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void showAd(onIntAdShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    @Override
    public final int getTimeOutSeconds() {
        // The timeout is read from config under "applovin_native", the same name getClassname
        // returns.
        int overTime = LevelTestGroupUtils.getOverTime(mContext, getClassname());
        Log.d(TAG, "getTimeOutTime: " + overTime);
        return overTime;
    }

    @Override
    public void dispose() {
        // Destroying and nulling the view makes a main-thread setup that has not run yet, and any
        // pending click check, skip their work.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void loadAd() {
        // Returns without calling the load listener, so the caller gets neither success nor
        // failure.
        if (!allowedLoad()) {
            return;
        }
        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here.
        adView = new MaxAdView(pid, MaxAdFormat.MREC, (Activity) mContext);
        // MREC size: 300x250 dp converted to pixels for the screen density, e.g. 600x500 px at
        // density 2.
        int widthPx = AppLovinSdkUtils.dpToPx(mContext, 300);
        int heightPx = AppLovinSdkUtils.dpToPx(mContext, 250);
        adView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
        adView.setExtraParameter("adaptive_banner", "true");
        // Listener attachment and the request run later on the main looper; the null check below
        // covers a dispose that happens before this runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(MaxAd ad) {
                            Log.d(TAG, "intad_part_applovin: " + "onAdExpanded");
                        }

                        @Override
                        public void onAdCollapsed(MaxAd ad) {
                            Log.d(TAG, "intad_part_applovin: " + "onAdCollapsed");
                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {
                            Log.d(TAG, "intad_part_applovin: " + "loaded");
                            FbEvent.FirebaseAdEvent("native", "applovin", "loaded");
                            // State is marked and the listener told before the view is attached;
                            // NativeAdQueueload reacts by calling showAd, which only stores the
                            // show listener.
                            setLoadSuccess(true);
                            if (loadListener != null) {
                                loadListener.loadSuccess();
                            }
                            // Replaces whatever the container held, including an earlier ad or
                            // cover view, with this ad view.
                            viewGroup.removeAllViews();
                            viewGroup.setVisibility(View.VISIBLE);
                            viewGroup.addView(adView);
                            // The cover view is added after the ad view, so it comes later in the
                            // child order and draws over the ad.
                            if (isShowCoverViewApplovin(ad)) {
                                addCoverView();
                            }
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            Log.d(TAG, "intad_part_applovin: " + "onAdDisplayFailed");
                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            Log.d(TAG, "intad_part_applovin: " + "onAdHidden");
                            viewGroup.removeAllViews();
                        }

                        @Override
                        public void onAdClicked(final MaxAd ad) {
                            Log.d(TAG, "intad_part_applovin: " + "onAdClicked");
                            // When the dismiss config is above zero, the ad is taken off screen at
                            // once on click.
                            if (isDismissWhenClose()) {
                                viewGroup.removeAllViews();
                            }
                            // After 1 s, onClicked is reported only if the ad is not disposed by
                            // then and reload config enables it; the queue then restarts from its
                            // first source.
                            viewGroup.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adView != null && showListener != null &&
                                            isReloadWhenClose()) {
                                        showListener.onClicked();
                                    }
                                }
                            }, 1000L);
                        }

                        @Override
                        public void onAdLoadFailed(final String adUnitId, MaxError error) {
                            Log.d(TAG, "intad_part_applovin: " + "loadError:" + error.getAdLoadFailureInfo());
                            // After the failure is marked, the listener lets NativeAdQueueload
                            // move on to its next source.
                            setLoadFailed(true);
                            if (loadListener != null) {
                                loadListener.loadFailed();
                            }
                        }
                    });
                    Log.d(TAG, "intad_part_applovin: " + "request");
                    adView.loadAd();
                    FbEvent.FirebaseAdEvent("native", "applovin", "request");
                }
            }
        });
    }

    //是否要展示点击广告后被mask的view
    private boolean isShowCoverViewApplovin(MaxAd ad) {
        // Stores the network name as a side effect; the first two names are matched ignoring case,
        // the third only by exact case.
        networkName = ad.getNetworkName();
        if (networkName != null && (networkName.equalsIgnoreCase("FACEBOOK")
                || networkName.equalsIgnoreCase("FACEBOOK_NETWORK")||networkName.equals("FACEBOOK_MEDIATE"))) {
            return true;
        }
        return false;
    }

    //是否执行点击广告后动画效果
    public final boolean isDismissWhenClose() {
        // Any config value above zero counts as enabled; zero or negative disables it.
        return LevelTestGroupUtils.getDismissWhenClose(mContext, getClassname()) > 0;
    }

    //是否刷新广告
    public final boolean isReloadWhenClose() {
        // Same rule as isDismissWhenClose: a value above zero enables the delayed onClicked
        // report.
        return LevelTestGroupUtils.getReloadWhenClose(mContext, getClassname()) > 0;
    }

    //展示点击广告后被mask的view（该view是普通的view，不是广告，只是起到噱头作用）
    private void addCoverView() {
        // The delay is read in seconds and multiplied by 1000 for postDelayed, e.g. 3 gives 3000
        // ms before HideCoverViewRunnable sets the cover GONE.
        int delaytime = LevelTestGroupUtils.getNativeConfig("maxzj_coverview_delay_time");
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(mContext).
                inflate(R.layout.native_ad_layout_admob_coverview, null);
        viewGroup.addView(rootView);
        viewGroup.postDelayed(new HideCoverViewRunnable(rootView), delaytime * 1000);
    }
}
