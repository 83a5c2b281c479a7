/*
 * Factory that maps a network name to a concrete BannerAd and passes the placement id and
 * container view through to its constructor.
 */
package com.syneno.photo.effects.levelpart.banner_ad;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Objects;

public class BannerAdCreator {
    /** Creates the banner ad for the given network name; unknown names fall back to AdMob.
     * **/

    public static BannerAd creatBannerad(Context mContext, String Nametag, String pid, ViewGroup viewGroup){
        BannerAd inAd;
        // A null Nametag throws NullPointerException from the string switch. Matching is
        // case-sensitive, so "AdMob" also takes the default branch.
        switch (Nametag){
            case "admob":
                inAd = new BannerAdPartAdmob(mContext, pid, viewGroup);
                break;
            case "applovin":
                inAd = new BannerAdPartApplovin(mContext, pid, viewGroup);
                break;
            default:
                inAd = new BannerAdPartAdmob(mContext, pid, viewGroup);
                break;
        }
        return inAd;
    }
}
