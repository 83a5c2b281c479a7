/*
 * Loads banner ads for one named placement by trying a list of candidates in order until one
 * loads, then shows that one in the given ViewGroup. The constructor builds the list once. loadAd
 * takes the next candidate, and the load callbacks either move on to the following one or show the
 * loaded ad and notify the optional success listener. A click on the shown banner restarts the
 * walk from the first candidate.
 */
package com.syneno.photo.effects.levelpart.banner_ad;

import android.content.Context;
import android.view.ViewGroup;

import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;

import java.util.ArrayList;
import java.util.List;

public class BannerAdQueueload implements BannerAd.onIntAdLoadListener, BannerAd.onIntAdShowListener {
    private static final String TAG = "viewInterstitalAd";


    /**
     * Candidates in configured order; only ads whose allowedLoad() was true when the list was
     * built are kept.
     */
    private List<BannerAd> partAdList = new ArrayList<>();
    private Context mContext;
    private String partname;
    private ViewGroup viewGroup;
    /**
     * Index of the next candidate loadAd will take; any value at or past the list size ends the
     * walk.
     */
    private int loadindex = 0;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private BannerAd cBannerAd;
    private boolean isAdShowed;
    private loadSuccessListener loadSuccessListener;

    public BannerAdQueueload(String partname, Context mContext, ViewGroup viewGroup) {
        this.partname = partname;
        this.mContext = mContext;
        this.viewGroup = viewGroup;
        setupPartADlist();
    }

    private void setupPartADlist() {
        LevelAdIdsBuild adIdsBuild = LevelAdIdsBuild.creatLevelAdisBuild(mContext, partname);
        List<LevelAdIdsBuild.IdsInfo> idlist = adIdsBuild.getIdlist();
        // A null or empty id list leaves partAdList empty, so every later loadAd returns at once.
        if (idlist != null && idlist.size() > 0) {
            for (LevelAdIdsBuild.IdsInfo idinfo : idlist) {
                BannerAd bannerAd = BannerAdCreator.creatBannerad(mContext, idinfo.getAdtype(), idinfo.getId(), viewGroup);
                if (bannerAd.allowedLoad()) {
                    partAdList.add(bannerAd);
                }
            }
        }

    }

    public void dispose() {
        for (BannerAd bannerAd : partAdList) {
            if (bannerAd != null) {
                bannerAd.dispose();
            }
        }

    }


    public void loadAd() {
        if (loadindex >= partAdList.size())
            return;
        // Detaches this queue as listener of the previous candidate and disposes it before moving
        // on.
        if (cBannerAd != null) {
            cBannerAd.setOnIntAdLoadListener(null);
            cBannerAd.dispose();
        }
        cBannerAd = partAdList.get(loadindex);
        // Advancing before loading lets a failure callback continue with the following candidate:
        // with three ads, failures at index 0 and 1 lead to index 2, and a third failure makes
        // loadindex 3, where loadAd stops and isLoading stays false.
        loadindex++;
        if (cBannerAd.allowedLoad()) {
            cBannerAd.setOnIntAdLoadListener(this);
            isLoading = true;
            cBannerAd.loadAd();
            cBannerAd.setupTimeOut();
        } else {
            // A candidate that no longer allows loading is skipped by recursing to the next index.
            loadAd();
        }
    }

    @Override
    public void loadFailed() {
        cBannerAd.setOnIntAdLoadListener(null);
        isLoading = false;
        loadAd();
    }

    @Override
    public void loadSuccess() {
        cBannerAd.setOnIntAdLoadListener(null);
        // The loaded banner is shown at once, with this queue as its show listener.
        cBannerAd.showAd(this);
        isLoaded = true;
        isLoading = false;
        if (loadSuccessListener != null) {
            loadSuccessListener.onloadSuccess();
        }
    }

    public void showAd() {

    }

    @Override
    public void onClicked() {
        // Reset to index 0 so the whole list is tried again; the shown ad is disposed by then.
        loadindex = 0;
        isLoaded = false;
        loadAd();
    }

    public BannerAd getCurLoadAd() {
        return cBannerAd;
    }

    public BannerAd getcBannerAd() {
        return cBannerAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoadSuccessListener(BannerAdQueueload.loadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public interface loadSuccessListener {
        void onloadSuccess();
    }
}
