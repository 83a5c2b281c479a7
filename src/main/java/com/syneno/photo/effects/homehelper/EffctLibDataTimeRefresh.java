/*
 * Throttles reloads of the cutout effect library: getData forwards to the shared
 * ArtCutoutEffectLibData instance only when at least minSec seconds have passed since the last
 * forwarded call.
 */
package com.syneno.photo.effects.homehelper;

import android.app.Activity;

import com.syneno.photo.effects.cutouteffect.ArtCutoutEffectLibData;

import java.util.Date;

public class EffctLibDataTimeRefresh {
    private long mPrevLoadTime = 0;

    public void getData(Activity act, long minSec, boolean onlyRemote) {
        Date now = new Date();
        long nowDtgTimeMs = now.getTime();
        // mPrevLoadTime starts at 0, so the first call always loads; it is updated only after a
        // load is forwarded.
        if (nowDtgTimeMs - mPrevLoadTime < minSec * 1000) {
            return;
        }
        ArtCutoutEffectLibData.getInstance().getData(act,onlyRemote);
        mPrevLoadTime = nowDtgTimeMs;
    }
}
