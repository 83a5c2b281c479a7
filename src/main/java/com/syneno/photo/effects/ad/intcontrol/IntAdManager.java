/*
 * Entry points for interstitial ads; showSaveIntAd forwards to showIntAd.
 */
package com.syneno.photo.effects.ad.intcontrol;

import android.app.Activity;

public class IntAdManager {

    public static void showSaveIntAd(Activity activity){
        showIntAd(activity);
    }
    public static void showIntAd(final Activity activity){
    }
}
