/*
 * Stand-in for Google Mobile Ads (not served here): the error a failed load reports.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /**
     * This stand-in serves no ads: every load ends here, reported asynchronously on the main
     * looper as the real SDK reports its results.
     */
    public static void postNoFill(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError("No fill."));
            }
        });
    }

    /** The same for a banner or native load: told to the listener, when there is one. */
    public static void postNoFill(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError("No fill."));
                }
            }
        });
    }
}
