/*
 * Stand-in for Google Mobile Ads (not served here): a loaded native ad and its text assets. The
 * stand-in loader never fills, so no instance is ever handed out.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
