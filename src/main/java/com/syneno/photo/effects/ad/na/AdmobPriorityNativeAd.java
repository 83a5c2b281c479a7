/*
 * Adapts a view_admob_native_view to the PriorityNativeAd contract used by LevelNativeAds. loadAd
 * builds a view for the stored id, layout and mask time. It relays the view's callbacks to the
 * base class listener, dropping them once the base timeout has fired. showAd moves the loaded view
 * into a container, and a click clears the view's parent.
 */
package com.syneno.photo.effects.ad.na;

import android.content.Context;
import android.view.ViewGroup;

public class AdmobPriorityNativeAd extends PriorityNativeAd {

    private Context mContext;
    private String pid;
    private int layoutId;
    private int maskTime;
    private view_admob_native_view mViewAdmobNativeView;

    public AdmobPriorityNativeAd(Context context,String pid,int layoutId,int maskTime){
        this.mContext = context;
        this.pid = pid;
        this.layoutId = layoutId;
        this.maskTime = maskTime;

    }
    @Override
    public int getShowPriority() {
        return showPriority;
    }

    @Override
    public void setShowPriority(int showPriority) {
        this.showPriority = showPriority;
    }

    @Override
    public void loadAd() {
        // Each call creates a fresh view, so showAd and dispose act on the most recent one.
        mViewAdmobNativeView = new view_admob_native_view(mContext,pid,layoutId,maskTime);
        mViewAdmobNativeView.setNativeAdListener(new AdmobNativeAd.AdmobNativeAdListener() {
            @Override
            public void onAdLoaded(AdmobNativeAd nativeAd) {

                // The base timeout has already reported a failure, so a late result is ignored and
                // the listener is not told twice.
                if (timedOut){
                    return;
                }

                // Cancels the pending 30-second timeout so that it cannot report a failure after
                // this success.
                removeTimeOut();
                if (listener != null) {
                    listener.loadSuccess();
                    LevelNativeAds.adPoint("load_suc");
                }
            }

            @Override
            public void onAdFail(AdmobNativeAd nativeAd) {
                if (timedOut){
                    return;
                }

                removeTimeOut();
                if (listener != null) {
                    listener.loadFailed();
                    LevelNativeAds.adPoint("load_fail");
                }
            }

            @Override
            public void onAdClick(AdmobNativeAd nativeAd) {

                try {
                    // After a click, every child of the ad's parent is removed, which takes the ad
                    // off screen; any exception here is swallowed.
                    if (getViewAdmobNativeView(AdmobPriorityNativeAd.this) != null && getViewAdmobNativeView(AdmobPriorityNativeAd.this).getParent() != null) {
                        ((ViewGroup)getViewAdmobNativeView(AdmobPriorityNativeAd.this).getParent()).removeAllViews();
                        LevelNativeAds.adPoint("load_click");
                    }

                }catch (Exception e){
                }
            }
        });
        mViewAdmobNativeView.loadAd();
    }

    @Override
    public void showAd(ViewGroup container) {
        if (mViewAdmobNativeView != null &&mViewAdmobNativeView.isAdLoaded()) {

            // A View can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if(mViewAdmobNativeView.getParent()!=null){
                ((ViewGroup)mViewAdmobNativeView.getParent()).removeView(mViewAdmobNativeView);
            }

            container.addView(mViewAdmobNativeView);
        }
    }

    public void dispose(){
        if (mViewAdmobNativeView != null){
            mViewAdmobNativeView.destroyAd();
        }

    }

    public static view_admob_native_view getViewAdmobNativeView(AdmobPriorityNativeAd ad) {
        return ad.mViewAdmobNativeView;
    }
}
