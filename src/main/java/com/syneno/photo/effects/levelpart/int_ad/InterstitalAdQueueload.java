/*
 * Builds an ordered list of interstitial ads for one named placement from the ids that
 * LevelAdIdsBuild returns, then loads them one at a time until one succeeds. loadAd passes a chain
 * of IntAdConfig gates and then takes the entry at loadindex. loadFailed calls loadAd again to
 * move to the next entry, and loadSuccess marks the queue loaded and notifies the optional
 * listener. showAd shows the loaded ad once. After that isInterstitialAdShowed blocks all further
 * loads and shows, so for "base_intad" a fresh instance replaces the app-wide
 * ArtCutPasterApp.interstitalAdQueueload.
 */
package com.syneno.photo.effects.levelpart.int_ad;

import android.content.Context;

import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.levelpart.FbEvent;
import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;

import java.util.ArrayList;
import java.util.List;

public class InterstitalAdQueueload implements IntAd.onIntAdLoadListener, IntAd.onIntAdShowListener {
    private static final String TAG = "viewInterstitalAd";
    /**
     * Static and shared by every instance; it is passed as the position of each show event.
     */
    public static String showPosition = "";
    private Context mContext;
    private IntAd cIntAd;
    private List<IntAd> partAdList = new ArrayList<>();
    /**
     * Index of the next entry in partAdList to try; it only ever grows, so each ad is tried at
     * most once per instance.
     */
    private int loadindex = 0;
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private String partname;
    private boolean isInterstitialAdShowed = false;
    private loadSuccessListener loadSuccessListener;

    /**
     * Always rebuilds a "base_intad" queue whatever the current instance's placement, reusing its
     * context. Requires the global to be set, since it is dereferenced without a check.
     */
    public static void onAdClosed() {
        Context mContext = ArtCutPasterApp.interstitalAdQueueload.getmContext();
        // rebuild the base_intad;
        ArtCutPasterApp.interstitalAdQueueload= new InterstitalAdQueueload("base_intad", mContext);
        ArtCutPasterApp.interstitalAdQueueload.loadAd();
    }

    public InterstitalAdQueueload(String partname, Context mContext) {
        this.partname = partname;
        this.mContext = mContext;
        // The list is filled in the constructor so loadAd can be called right after construction.
        setupPartADlist();
    }

    private void setupPartADlist() {
        isInterstitialAdShowed = false;
        LevelAdIdsBuild idsBuild = LevelAdIdsBuild.creatLevelAdisBuild(mContext, partname);
        List<LevelAdIdsBuild.IdsInfo> idlist = idsBuild.getIdlist();
        // With no ids the list stays empty, and loadAd stops at the index check without loading
        // anything.
        if (idlist == null || idlist.size() <= 0) {
            return;
        }

        for (LevelAdIdsBuild.IdsInfo idsInfo : idlist) {
            IntAd intAd = IntAdCreator.creatIntad(mContext, idsInfo.getAdtype(),idsInfo.getId());
            // Ads that refuse loading at creation never enter the list; loadAd checks allowedLoad
            // again when an ad's turn comes.
            if (intAd.allowedLoad()) {
                partAdList.add(intAd);
            }
        }
    }

    /**
     * Mirrors the gates in showAd without side effects and without the first-save check. Example:
     * a "base_intad" queue that is neither loading nor loaded returns false.
     */
    public boolean canShow() {
        boolean shouldloading = false;
        if (!isLoading() && !isLoaded()) {
            shouldloading = true;
        }

        if ((isInterstitialAdShowed || shouldloading) && partname.equals("base_intad")) {
            return false;
        }

        if (isInterstitialAdShowed)
            return false;


        if (!isLoaded) {
            return false;
        }

        if (cIntAd == null)
            return false;

        return true;
    }

    public void dispose() {
        for (IntAd ad:partAdList){
            if(ad!=null)
            ad.dispose();
        }
    }

    /**
     * A checkpoint code is reported before each gate, so the last code reported shows which gate
     * stopped the load.
     */
    public void loadAd() {
        FbEvent.adLoadPointEvent("01","");
        if (!IntAdConfig.checkUserType()) {
            return;

        }
        FbEvent.adLoadPointEvent("02","usertype");
        if (!IntAdConfig.checkShowTimes()) {
            return;
        }
        FbEvent.adLoadPointEvent("03","showtime");
        if (!IntAdConfig.checkMaxShowCount()) {
            return;
        }
        FbEvent.adLoadPointEvent("04","showcount");
        if (!IntAdConfig.checkLoadRate(partname)) {
            return;
        }
        FbEvent.adLoadPointEvent("05","loadrate");
        if (isInterstitialAdShowed) {
            return;
        }
        FbEvent.adLoadPointEvent("06","");
        // Once every entry has been tried the queue stays idle, with isLoading false and isLoaded
        // false.
        if (loadindex >= partAdList.size()) {
            return;
        }
        FbEvent.adLoadPointEvent("07","");
        // Detaching the listener first means callbacks from the ad being replaced no longer reach
        // this queue.
        if (cIntAd != null) {
            cIntAd.setOnIntAdLoadListener(null);
            cIntAd.dispose();
        }

        cIntAd = partAdList.get(loadindex);

        // The index moves before loading, so a failure or the recursive call below picks the next
        // entry. Example: with entries [A, B] and A failing, the next call loads B.
        loadindex++;
        if (cIntAd.allowedLoad()) {
            cIntAd.setOnIntAdLoadListener(this);
            isLoading = true;
            cIntAd.loadAd();
            cIntAd.setupTimeOut();
        } else {
            // The recursion depth is bounded by the list size, because loadindex grows on every
            // call.
            loadAd();
        }
    }

    @Override
    public void loadFailed() {
        // Clears isLoading and falls through to the next entry in the list.
        cIntAd.setOnIntAdLoadListener(null);
        isLoading = false;
        loadAd();
    }

    @Override
    public void loadSuccess() {
        cIntAd.setOnIntAdLoadListener(null);
        isLoaded = true;
        isLoading = false;
        if(loadSuccessListener!=null){
            loadSuccessListener.onloadSuccess();
        }
    }

    /**
     * For "base_intad", an instance that has already shown or is idle without a loaded ad is
     * replaced by a fresh global queue that starts loading, and nothing is shown on this call.
     */
    public void showAd() {

        boolean shouldloading = false;
        if (!isLoading() && !isLoaded()) {
            shouldloading = true;
        }

        if ((isInterstitialAdShowed || shouldloading) && partname.equals("base_intad")) {
            ArtCutPasterApp.interstitalAdQueueload = new InterstitalAdQueueload(partname, mContext);
            ArtCutPasterApp.interstitalAdQueueload.loadAd();
            return;
        }

        FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition,"03","");
        if (!IntAdConfig.checkFirstSave()) {
            return;
        }
        FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition,"04","firstsave");
        if (isInterstitialAdShowed) {
            return;
        }

        FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition,"05","");
        if (!isLoaded) {
            return;
        }

        FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition,"06","");
        if (cIntAd == null) {
            return;
        }
        FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition,"07","");
        if (!isInterstitialAdShowed && isLoaded && cIntAd != null) {
            FbEvent.adShowPointEvent(InterstitalAdQueueload.showPosition,"08","");
            cIntAd.showAd(this);
            // Set as soon as the show is requested, not in showSuccess, so this instance never
            // shows or loads again.
            isInterstitialAdShowed = true;
        }
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void showFailed() {
    }


    public IntAd getCurLoadAd() {
        return cIntAd;
    }

    public List<IntAd> getPartAdList() {
        return partAdList;
    }

    public IntAd getcIntAd() {
        return cIntAd;
    }

    public Context getmContext() {
        return mContext;
    }



    public boolean isInterstitialAdShowed() {
        return isInterstitialAdShowed;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoadSuccessListener(InterstitalAdQueueload.loadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public interface loadSuccessListener {
        void onloadSuccess();
    }
}
