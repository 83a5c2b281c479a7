/*
 * Runs a waterfall of app-open ad sources for one placement name and shows at most one ad per
 * queue instance. The constructor builds the source list from LevelAdIdsBuild. loadAd passes the
 * AppopenAdConfig gates and then loads the next source. Each failure or timeout calls loadAd again
 * for the following source, until one succeeds or the list runs out. For "base_appopenad", the
 * app-wide instance in ArtCutPasterApp is replaced with a fresh queue after a show or when the
 * queue is idle.
 */
package com.syneno.photo.effects.levelpart.appopen_ad;

import android.app.Activity;
import android.content.Context;

import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载队列控制
 */
public class AppopenAdQueueload implements AppopenAd.onAdLoadListener, AppopenAd.onAdShowListener {
    private List<AppopenAd> partAdList = new ArrayList<>();
    private boolean isAdShowed;
    private String partname;
    private Context mContext;
    private AppopenAd cAppopenAd;
    /**
     * Index of the next source to try. It only grows, so each source is tried at most once per
     * queue.
     */
    private int loadindex = 0;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private Activity activity;
    private loadSuccessListener loadSuccessListener;

    public AppopenAdQueueload(String partname, Context mContext) {
        this.partname = partname;
        this.mContext = mContext;
        setupPartADlist();
    }


    public void setLoadSuccessListener(com.syneno.photo.effects.levelpart.appopen_ad.AppopenAdQueueload.loadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public static String showPosition = "";

    /**
     * Requires ArtCutPasterApp.appopenAdQueueload to be set already. The new queue reuses that
     * queue's context and always uses the base placement.
     */
    public static void onAdClosed() {
        Context context = ArtCutPasterApp.appopenAdQueueload.getmContext();
        ArtCutPasterApp.appopenAdQueueload = new AppopenAdQueueload("base_appopenad", context);
        ArtCutPasterApp.appopenAdQueueload.loadAd();
    }

    private void setupPartADlist() {
        isAdShowed = false;
        // The list starts empty at construction, so it is filled once, and sources whose
        // allowedLoad is false are left out.
        if (partAdList == null || partAdList.size() == 0) {
            LevelAdIdsBuild levelAdIdsBuild = LevelAdIdsBuild.creatLevelAdisBuild(mContext, partname);
            List<LevelAdIdsBuild.IdsInfo> idsInfos = levelAdIdsBuild.getIdlist();
            if (idsInfos != null && idsInfos.size() > 0) {
                for (LevelAdIdsBuild.IdsInfo idsInfo : idsInfos) {
                    AppopenAd appopenAd = AppopenAdCreator.creatAd(mContext, idsInfo.getAdtype(), idsInfo.getId());
                    if (appopenAd.allowedLoad()) {
                        partAdList.add(appopenAd);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when this queue has not shown yet, has finished a successful load and
     * holds a current source. Unlike showAd, it changes no state.
     */
    public boolean canShow() {
        boolean isIdle = !isLoading() && !isLoaded();
        if (isAdShowed || isIdle) {
            if (partname.equals("base_appopenad")) {
                return false;
            }
        }
        if (isAdShowed) {
            return false;
        }

        if (!isLoaded) {
            return false;
        }
        if (null == cAppopenAd) {
            return false;
        }
        return true;
    }


    public void showAd() {
        boolean isIdle = !isLoading() && !isLoaded();
        // base 队列已用过或未在加载时，重新建队列加载
        if (isAdShowed || isIdle) {
            // The new queue becomes the global one, but the rest of this call still acts on this
            // old instance.
            if (partname.equals("base_appopenad")) {
                ArtCutPasterApp.appopenAdQueueload = new AppopenAdQueueload(partname, mContext);
                ArtCutPasterApp.appopenAdQueueload.loadAd();
            }
        }

        if (isAdShowed) {
            return;
        }

        if (!isLoaded) {
            return;
        }
        if (null == cAppopenAd) {
            return;
        }
        if (!isAdShowed && isLoaded) {
            if (cAppopenAd != null) {
                cAppopenAd.setActivity(activity);
                cAppopenAd.showAd(this);
                // Because this is set, any later showAd or loadAd on this queue returns early.
                isAdShowed = true;
            }
        }
    }

    public void dispose() {
        for (AppopenAd appopenAd : partAdList) {
            if (appopenAd != null) {
                appopenAd.dispose();
            }
        }
    }

    public AppopenAd getCurLoadAd() {
        return cAppopenAd;
    }

    public void loadAd() {
        // Every call, including each retry after a failure, runs all the gates again. A fresh
        // random rate draw can therefore end the waterfall early.
        if (!AppopenAdConfig.checkUserType()) {
            return;
        }
        if (!AppopenAdConfig.checkShowTimes()) {
            return;
        }
        if (!AppopenAdConfig.checkMaxShowCount()) {
            return;
        }
        if (!AppopenAdConfig.checkLoadRateResult()) {
            return;
        }
        if (isAdShowed) {
            return;
        }
        if (loadindex >= partAdList.size()) {
            return;
        }
        // The listener is cleared first so that a late result or timeout from the previous source
        // cannot reach this queue.
        if (cAppopenAd != null) {
            cAppopenAd.setOnAdLoadListener(null);
            cAppopenAd.dispose();
        }
        cAppopenAd = partAdList.get(loadindex);
        loadindex++;
        if (cAppopenAd.allowedLoad()) {
            cAppopenAd.setOnAdLoadListener(this);
            isLoading = true;
            cAppopenAd.loadAd();
            cAppopenAd.setupTimeOut();
        } else {
            loadAd();
        }

    }

    @Override
    public void loadFailed() {
        // cAppopenAd is still the source that failed or timed out. Clearing its listener makes
        // whichever of those two events arrives second do nothing.
        cAppopenAd.setOnAdLoadListener(null);
        isLoading = false;
        loadAd();
    }

    @Override
    public void loadSuccess() {
        // The listener is cleared before the flags change, so the pending timeout cannot report
        // this success as a failure.
        cAppopenAd.setOnAdLoadListener(null);
        isLoaded = true;
        isLoading = false;
        if (loadSuccessListener != null) {
            loadSuccessListener.onloadSuccess();
        }
    }

    @Override
    public void showFailed() {

    }

    @Override
    public void showSuccess() {

    }

    public interface loadSuccessListener {
        public void onloadSuccess();
    }

    public List<AppopenAd> getPartAdList() {
        return partAdList;
    }

    public boolean isAdShowed() {
        return isAdShowed;
    }

    public Context getmContext() {
        return mContext;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public AppopenAd getcAppopenAd() {
        return cAppopenAd;
    }
}
