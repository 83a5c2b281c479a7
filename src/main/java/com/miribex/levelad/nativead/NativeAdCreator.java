/*
 * Picks the native-ad class for a network name, passing on the ad unit id.
 */
package com.miribex.levelad.nativead;

import android.content.Context;

public class NativeAdCreator {
    /**
     * Any adtype other than "applovin" gets the AdMob part.
     */
    public static INativeAd creatNatvie(Context context, String adtype, String id) {
        // A null adtype throws NullPointerException, since a switch on a String dereferences it.
        switch (adtype) {
            case "applovin":
                return new NorraTecNativeAdPartApplovin(context, id);
            case "admob":
            default:
                return new NorraTecNativeAdPartAdmob(context, id);
        }
    }
}
