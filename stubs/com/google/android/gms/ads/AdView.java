/*
 * Stand-in for Google Mobile Ads (not served here): the banner view. It never fills: a load
 * reports onAdFailedToLoad to its listener, posted to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private final ResponseInfo responseInfo = new ResponseInfo();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(adListener);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void destroy() {
    }
}
