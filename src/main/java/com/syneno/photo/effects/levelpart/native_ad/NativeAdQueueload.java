/*
 * Tries a slot's native ad sources one at a time until one loads. The constructor builds the
 * source list from LevelAdIdsBuild for the slot name and keeps only sources that allow loading.
 * loadAd takes the source at loadindex, registers itself as load listener and starts it. A failure
 * calls loadAd again for the next source; success hands this object to the source as show listener
 * and tells loadSuccessListener. A click report resets the index and runs the queue again from the
 * first source.
 */
package com.syneno.photo.effects.levelpart.native_ad;

import android.content.Context;
import android.view.ViewGroup;

import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 解决单类型广告位queue排队顺序load的情况
 */
public class NativeAdQueueload implements INativeAd.onIntAdLoadListener, INativeAd.onIntAdShowListener {
    private static final String TAG = "viewInterstitalAd";
    public static interface loadSuccessListener{
        public void onloadSuccess();
    }
    private INativeAd cINativeAd;
    /**
     * Holds only sources whose allowedLoad was true at construction, in the order the id list
     * gives.
     */
    private List<INativeAd> partAdList = new ArrayList<>();
    /**
     * Index of the next source to try; it only grows, except that onClicked resets it to 0.
     */
    private int loadindex = 0;
    private boolean isAdShowed;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private String partname;
    private Context mContext;
    private ViewGroup viewGroup;
    private loadSuccessListener loadSuccessListener;

    public NativeAdQueueload(String partname, Context mContext, ViewGroup viewGroup){
        this.partname = partname;
        this.mContext = mContext;
        this.viewGroup = viewGroup;
        setupPartADlist();
    }
    private void setupPartADlist(){
        isAdShowed = false;
        LevelAdIdsBuild adIdsBuild = LevelAdIdsBuild.creatLevelAdisBuild(mContext, partname);
        List<LevelAdIdsBuild.IdsInfo> idlist = adIdsBuild.getIdlist() ;
        if (idlist != null && idlist.size() > 0 ) {
            INativeAd nativeAd = null;
            for (LevelAdIdsBuild.IdsInfo idInfo : idlist) {
                nativeAd = NativeAdCreator.creatNativeAd(mContext,idInfo.getAdtype(), idInfo.getId() ,viewGroup);
                if(nativeAd.allowedLoad()){
                    partAdList.add(nativeAd);
                }
            }
        }
    }

    public void dispose(){
        for (INativeAd iad : partAdList) {
            if(iad != null){
                iad.dispose();
            }
        }
    }

    public void loadAd() {
        if (isAdShowed) {
            return;
        }
        // Stops once every source has been tried; e.g. with two sources that both fail, the index
        // reaches 2 and no more requests are made.
        if (loadindex >= partAdList.size()) {
            return;
        }
        // The previous source is detached and disposed before switching, so its late callbacks no
        // longer reach this queue.
        if (cINativeAd != null) {
            cINativeAd.setOnIntAdLoadListener(null);
            cINativeAd.dispose();
        }
        cINativeAd = partAdList.get(loadindex);
        loadindex++;
        if(cINativeAd.allowedLoad()) {
            cINativeAd.setOnIntAdLoadListener(this);
            isLoading = true;
            cINativeAd.loadAd();
            cINativeAd.setupTimeOut();
        }else {
            // Skips a source that no longer allows loading by recursing to the next index.
            loadAd();
        }
    }


    public void showAd() {

    }

    @Override
    public void loadFailed() {
        cINativeAd.setOnIntAdLoadListener(null);
        isLoading = false;
        loadAd();
    }

    @Override
    public void loadSuccess() {
        cINativeAd.setOnIntAdLoadListener(null);
        // Passing this as show listener routes the source's click report to onClicked.
        cINativeAd.showAd(this);
        isLoaded = true;
        isLoading = false;
        if(loadSuccessListener != null){
            loadSuccessListener.onloadSuccess();
        }
    }


    @Override
    public void onClicked() {
        // Restarting at 0 means loadAd disposes the current source and requests again from the
        // first source.
        loadindex = 0;
        loadAd();
    }

    public INativeAd getCurLoadAd() {
        return cINativeAd;
    }

    public INativeAd getcINativeAd() {
        return cINativeAd;
    }

    public boolean isAdShowed(){
        return  isAdShowed;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isLoading(){
        return  isLoading;
    }

    public void setLoadSuccessListener(NativeAdQueueload.loadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }
}
