/*
 * Holds one NativeAd with its creation time and a flag for whether it has been shown. The fields
 * date and isShow are public and also reachable through getters and setters.
 */
package com.syneno.photo.effects.ad.na;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Date;

/**
 * Description: Native的广告详细信息
 */

public class AdmobNativeAdInfo {

    private NativeAd mNativeAd;

    public Date date = null;

    public boolean isShow = false;

    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean bool) {
        this.isShow = bool;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public Date getmDate() {
        return date;
    }

    public void setmDate(Date createTime) {
        this.date = createTime;
    }
}
