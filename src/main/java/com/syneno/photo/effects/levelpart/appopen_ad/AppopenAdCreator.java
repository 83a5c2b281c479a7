/*
 * Maps an ad network type to an AppopenAd. Every non-null type, "admob" or any other, yields the
 * AdMob app-open source for the given ad unit id, while a null type throws from the switch.
 */
package com.syneno.photo.effects.levelpart.appopen_ad;

import android.content.Context;

public class AppopenAdCreator {
    public static AppopenAd creatAd(Context context, String type, String pid) {
        AppopenAd baseAd = null;
        switch (type) {
            case "admob":
                baseAd = new AppopenAdPartAdmobAppOpen(context, pid);
                break;
            default:
                baseAd = new AppopenAdPartAdmobAppOpen(context, pid);
                break;
        }
        return baseAd;
    }
}
