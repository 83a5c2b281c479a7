/*
 * Config that LevelNativeAds parses from JSON. admobIds are the ad ids tried in order, rate is the
 * percent chance that any ads are created at all, and mask is passed to each ad as its maskTime.
 */
package com.syneno.photo.effects.ad.na;

import java.io.Serializable;
import java.util.List;

public class AdmobNativeConfig implements Serializable{
    public List<String> admobIds;
    public int rate;
    public int mask = 0;

    public List<String> getAdmobIds() {
        return admobIds;
    }

    public int getMask() {
        return mask;
    }

    public int getRate() {
        return rate;
    }

    public void setAdmobIds(List<String> admobIds) {
        this.admobIds = admobIds;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
