/*
 * Contract for a native ad that loads and reloads and reports through AdmobNativeAdListener. It
 * exposes its loaded UnifiedNativeAd and is destroyed when done.
 */
package com.syneno.photo.effects.ad.na;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface AdmobNativeAd {

    interface AdmobNativeAdListener {

        void onAdLoaded(AdmobNativeAd nativeAd);

        void onAdFail(AdmobNativeAd nativeAd);

        void onAdClick(AdmobNativeAd nativeAd);
    }

    void loadAd();

    void reloadAd();

    boolean isAdLoaded();

    UnifiedNativeAd getAd();

    //设置native的管理监听者
    void setNativeAdListener(AdmobNativeAdListener listener);

    void destroyAd();


}
