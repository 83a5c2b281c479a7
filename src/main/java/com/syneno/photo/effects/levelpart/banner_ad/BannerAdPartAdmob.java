/*
 * Loads an AdMob adaptive banner sized to the screen width and puts it in the caller's container
 * once it loads. loadAd builds the AdView, then on the main thread attaches a listener and sends
 * the request. The listener logs analytics events, sets the base class flags, notifies
 * loadListener, and on success swaps the container's contents for the ad. If the serving mediation
 * adapter matches one of two fixed class names, a cover layout sits over the ad for a configured
 * number of seconds. When the ad opens, the container may be cleared and a click reported to
 * showListener one second later, depending on per-class configuration keyed by getClassname.
 */
package com.syneno.photo.effects.levelpart.banner_ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelTestGroupUtils;

public class BannerAdPartAdmob extends BannerAd {
    private static final String TAG = "partadmobbanner";
    private Context mContext;
    private String pid;
    private AdView adView;
    private ViewGroup viewGroup;


    /**
     * Mediation adapter class name of the last loaded ad.
     */
    public String mediationAdapterName = "";


    public BannerAdPartAdmob(Context mContext, String pid, ViewGroup viewGroup) {
        this.mContext = mContext;
        this.pid = pid;
        this.viewGroup = viewGroup;
        // The allowance is fixed here from initallow, which returns true, so loadAd proceeds
        // unless setAllowedLoad(false) is called later.
        setAllowedLoad(initallow());
    }


    public void loadAd() {
        if (!allowedLoad()) {
            return;
        }
        // Create a new ad view.
        adView = new AdView(mContext);
        adView.setAdUnitId(pid);
        adView.setAdSize(getAdSize());

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Listener setup and the request are posted to the main looper; called from the main
        // thread, they run after loadAd has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        // With dismiss configured, the banner leaves the container as soon as the
                        // ad opens after a tap.
                        if (isDismissWhenClose()) {
                            viewGroup.removeAllViews();
                        }
                        // The report is delayed one second and fires only if a show listener is
                        // set and reload-on-close is configured, letting the caller request a
                        // fresh banner.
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
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.d(TAG, "intad_part_admob: clicked");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "intad_part_admob: loaded");
                        FbEvent.FirebaseAdEvent("banner", "admob", "loaded");
                        // Flags and listener are updated before the view is attached.
                        // removeAllViews clears any earlier banner or cover from the container.
                        setLoadSuccess(true);
                        if (loadListener != null) {
                            loadListener.loadSuccess();
                        }
                        viewGroup.removeAllViews();
                        viewGroup.addView(adView);
                        // The cover is added after the ad, so it comes later in the child order
                        // and draws above the ad in stacking containers.
                        if (isShowCoverView(adView)) {
                            addCoverView();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(TAG, "intad_part_admob: loadError:" + loadAdError.getMessage());
                        // Failure sets the flag but leaves the container alone, so an earlier
                        // banner stays visible.
                        setLoadFailed(true);
                        if (loadListener != null) {
                            loadListener.loadFailed();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d(TAG, "intad_part_admob: showed");
                        FbEvent.FirebaseAdEvent("banner", "admob", "show");

                    }

                    @Override
                    public void onAdClosed() {
                    }

                });
                Log.d(TAG, "intad_part_admob: request");
                FbEvent.FirebaseAdEvent("banner", "admob", "request");
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private boolean isShowCoverView(AdView adView) {
        // Also records the adapter name in the public field; this is called only from onAdLoaded,
        // after a response exists.
        mediationAdapterName = adView.getResponseInfo().getMediationAdapterClassName();
        // Exact, case-sensitive match on two adapter class names; a null name gives false.
        if (mediationAdapterName != null && (mediationAdapterName.equals("FacebookMediationAdapter") || mediationAdapterName.equals("FacebookAdapter"))) {
            return true;
        } else {
            return false;
        }
    }

    private void addCoverView() {

        // Delay in seconds from banner configuration; for example, 3 hides the cover after 3000
        // ms.
        int coverViewShowTime = LevelTestGroupUtils.getBannerConfig("admobzj_coverview_delay_time");
        // Inflated without a parent, so the root's layout attributes are dropped and addView gives
        // it the container's default layout params.
        final FrameLayout coverView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.native_ad_layout_admob_coverview, null);
        viewGroup.addView(coverView);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The cover is hidden, not removed; it stays a child until the next load's
                // removeAllViews.
                coverView.setVisibility(View.GONE);
            }
        }, coverViewShowTime * 1000);
    }


    private AdSize getAdSize() {
        AdSize adSize;
        // Determine the screen width to use for the ad width.
        int adWidth = screenWidthDp(mContext);
        // Get adaptive ad size and return for setting on the ad view.
        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);

        return adSize;
    }

    public static int screenWidthDp(Context mContext) {
        // Screen width in dp, which is the unit the adaptive AdSize call expects.
        return px2dip(mContext, mContext.getResources().getDisplayMetrics().widthPixels);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 1080 px at density 2.75 gives 392.7 + 0.5, truncated to 393.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Destroys the AdView and drops the reference but does not detach it from the container.
     */
    public void dispose() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }



    @Override
    public boolean initallow() {
        return true;
    }

    @Override
    public String getClassname() {
        return "admob_banner";
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    @Override
    public final int getTimeoutSeconds() {
        int timeouttime;
        // Uses the configured value under "admob_banner" instead of the base default of 35
        // seconds.
        timeouttime = LevelTestGroupUtils.getOverTime(mContext, getClassname());

        Log.d(TAG, "getTimeOutTime: " + timeouttime);
        return timeouttime;
    }


    public final boolean isReloadWhenClose() {
       // Any positive configured value counts as enabled; zero or a negative value disables it.
       return  LevelTestGroupUtils.getReloadWhenClose(mContext, getClassname()) > 0;
    }

    public final boolean isDismissWhenClose(){
        return LevelTestGroupUtils.getDismissWhenClose(mContext, getClassname()) > 0;
    }

    @Override
    public void setOnIntAdLoadListener(onIntAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void showAd(onIntAdShowListener showListener) {
        // Only stores the listener. The banner is already shown on load, so this affects only
        // later click reports.
        this.showListener = showListener;
    }
}
