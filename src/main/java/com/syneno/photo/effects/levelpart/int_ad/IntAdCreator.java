/*
 * Maps an ad network name to an interstitial implementation: "applovin" gives the AppLovin one,
 * and "admob" or any other name gives the AdMob one.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import android.content.Context;

public class IntAdCreator {
    public static IntAd creatIntad(Context context, String adtype, String pid) {
        IntAd intAd;
        switch (adtype) {
            case "admob":
                intAd = new IntAdPartAdmob(context, pid);
                break;
            case "applovin":
                intAd = new IntAdPartApplovin(context, pid);
                break;
            default:
                intAd = new IntAdPartAdmob(context, pid);

                break;
        }

        return intAd;

    }
}
