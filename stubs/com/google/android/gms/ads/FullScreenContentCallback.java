/*
 * Stand-in for Google Mobile Ads (not served here): events of a full-screen ad. With this
 * stand-in no full-screen ad is ever shown, so none of them fires.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }
}
