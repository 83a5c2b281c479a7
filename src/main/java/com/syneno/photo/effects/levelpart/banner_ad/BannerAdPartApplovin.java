/*
 * Loads an AppLovin MAX adaptive banner stretched to full width and puts it in the caller's
 * container when it loads. loadAd sizes a MaxAdView from the adaptive banner height converted to
 * pixels, attaches a listener and requests the ad. Like the AdMob variant, the listener logs
 * analytics, sets the base flags, notifies loadListener, swaps the container's contents for the ad
 * and makes the container visible. A cover layout goes over ads served by one of three network
 * names. A click can clear the container and report to showListener after one second, based on
 * per-class configuration. onAdHidden triggers another load on the same view.
 */
package com.syneno.photo.effects.levelpart.banner_ad;

import android.app.Activity;
import android.content.Context;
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
import com.google.android.gms.ads.AdSize;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class BannerAdPartApplovin extends BannerAd {
    private static final String TAG = "partapplovinbanner";
    private Context mContext;
    private String pid;
    private MaxAdView adView;
    private AdSize adSize;
    private String partname;
    private ViewGroup viewGroup;


    /**
     * Network name of the last loaded ad.
     */
    public String networkName = "";


    public BannerAdPartApplovin(Context mContext, String pid, ViewGroup viewGroup) {
        this.mContext = mContext;
        this.pid = pid;
        this.viewGroup = viewGroup;
        setAllowedLoad(initallow());
    }

    public void loadAd() {
        if (!allowedLoad()) {
            return;
        }
        // The context is cast to Activity here and below, so the constructor must receive an
        // Activity or loadAd throws ClassCastException.
        adView = new MaxAdView(pid, (Activity) mContext);

        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Get the adaptive banner height.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize((Activity) mContext).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx((Activity) mContext, heightDp);

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        // Asks MAX to serve an adaptive banner that matches the height computed above.
        adView.setExtraParameter("adaptive_banner", "true");

        if (adView != null) {
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {
                    Log.d(TAG, "intad_part_applovin: onAdExpanded");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    Log.d(TAG, "intad_part_applovin: onAdCollapsed");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d(TAG, "intad_part_applovin: onAdHidden");
                    // Reloads on the same view; the new ad comes back through onAdLoaded, which
                    // re-attaches it.
                    adView.loadAd();
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    Log.d(TAG, "intad_part_applovin: loaded");
                    FbEvent.FirebaseAdEvent("banner", "applovin", "loaded");
                    setLoadSuccess(true);
                    if (loadListener != null) {
                        loadListener.loadSuccess();
                    }
                    // Clearing first lets the same adView be re-added on reload, because addView
                    // throws for a view that already has a parent.
                    viewGroup.removeAllViews();
                    // Makes the container visible, so a container hidden by the caller shows once
                    // an ad arrives.
                    viewGroup.setVisibility(View.VISIBLE);
                    viewGroup.addView(adView);
                    if (isShowCoverViewApploven(maxAd)) {
                        addCoverView();
                    }


                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.d(TAG, "intad_part_applovin: loadError:" + error.getAdLoadFailureInfo());
                    // Failure sets the flag and notifies the listener but leaves any earlier
                    // banner in place.
                    setLoadFailed(true);
                    if (loadListener != null) {
                        loadListener.loadFailed();
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d(TAG, "intad_part_applovin: showed");
                    FbEvent.FirebaseAdEvent("banner", "applovin", "show");
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d(TAG, "intad_part_applovin: onAdClicked");
                    // Here the dismiss and the delayed click report run on click, whereas the
                    // AdMob variant runs them on open.
                    if (isDismissWhenClose()) {
                        viewGroup.removeAllViews();
                    }
                    viewGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showListener != null) {
                                if (isReloadWhenClose()) {
                                    showListener.onClicked();
                                }
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d(TAG, "intad_part_applovin: onAdDisplayFailed");
                }
            });
            Log.d(TAG, "intad_part_applovin: request");
            FbEvent.FirebaseAdEvent("banner", "applovin", "request");

            adView.loadAd();
        }
    }


    private boolean isShowCoverViewApploven(MaxAd maxAd) {
        // Records the network name. The first two names match ignoring case; "FACEBOOK_MEDIATE"
        // matches only exactly.
        networkName = maxAd.getNetworkName();

        if (networkName != null && (networkName.equalsIgnoreCase("FACEBOOK") || networkName.equalsIgnoreCase("FACEBOOK_NETWORK")
                || networkName.equals("FACEBOOK_MEDIATE"))) {
            return true;
        } else {
            return false;
        }
    }

    private void addCoverView() {
        // Uses its own configuration key but the same cover layout as the AdMob variant; the value
        // is in seconds.
        int coverViewShowTime = LevelTestGroupUtils.getBannerConfig("maxzj_coverview_delay_time");
        final FrameLayout coverView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.native_ad_layout_admob_coverview, null);
        viewGroup.addView(coverView);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverView.setVisibility(View.GONE);
            }
        }, coverViewShowTime * 1000);
    }


    /**
     * Destroys the MaxAdView and drops the reference without detaching it from the container.
     */
    public void dispose() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }


    public String getClassname() {
        return "applovin_banner";
    }

    @Override
    public final int getTimeoutSeconds() {
        int timeouttime;
        // Uses the configured value under "applovin_banner" instead of the base default of 35
        // seconds.
        timeouttime = LevelTestGroupUtils.getOverTime(mContext, getClassname());

        Log.d(TAG, "getTimeOutTime: " + timeouttime);
        return timeouttime;
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    public final boolean isReloadWhenClose() {
        // Any positive configured value enables the delayed click report.
        return LevelTestGroupUtils.getReloadWhenClose(mContext, getClassname()) > 0;
    }

    public final boolean isDismissWhenClose() {
        // Any positive configured value clears the container on click.
        return LevelTestGroupUtils.getDismissWhenClose(mContext, getClassname()) > 0;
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
        // Only stores the listener; the banner is already placed on load.
        this.showListener = showListener;
    }
}
