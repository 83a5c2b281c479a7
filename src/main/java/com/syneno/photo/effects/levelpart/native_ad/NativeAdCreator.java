/*
 * Maps an ad network name to a native ad implementation; "applovin" selects its own class, and
 * every other value falls back to AdMob.
 */
package com.syneno.photo.effects.levelpart.native_ad;

import android.content.Context;
import android.view.ViewGroup;

public class NativeAdCreator {


    public static INativeAd creatNativeAd(Context mContext, String adtype, String pid, ViewGroup landScapeViewgroup) {
        // adtype must be non-null, because a switch on a null String throws NullPointerException.
        switch (adtype) {
            case "admob":
                return new NativeAdPartAdmob(mContext, pid, landScapeViewgroup);
            case "applovin":
                return new NativeAdPartApplovin(mContext, pid, landScapeViewgroup);
            default:
                return new NativeAdPartAdmob(mContext, pid, landScapeViewgroup);
        }
    }

}
