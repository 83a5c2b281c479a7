/*
 * Stand-in for AppLovin MAX (not served here): the error a failed load reports.
 */
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

public class MaxError {
    private final String adLoadFailureInfo;

    public MaxError(String adLoadFailureInfo) {
        this.adLoadFailureInfo = adLoadFailureInfo;
    }

    public String getAdLoadFailureInfo() {
        return adLoadFailureInfo;
    }

    /**
     * This stand-in serves no ads: every load ends here, told to the listener (when there is one)
     * asynchronously on the main looper, as the real SDK reports its results.
     */
    public static void postNoFill(final MaxAdListener listener, final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
                }
            }
        });
    }
}
