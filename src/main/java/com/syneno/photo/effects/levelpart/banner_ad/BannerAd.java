/*
 * Abstract base for a banner from one ad network. Subclasses load the ad and place it in a
 * container. The base holds the shared flags (allowed, succeeded, failed) and the listeners that
 * report load results and clicks back to the caller. setupTimeOut starts a background thread that
 * sleeps for getTimeoutSeconds and then messages mHandler, which calls loadFailed on the load
 * listener if one is set. Subclasses override the timeout to read it from per-class configuration.
 */
package com.syneno.photo.effects.levelpart.banner_ad;

import android.os.Handler;
import android.os.Message;

public abstract class BannerAd {
    public onIntAdLoadListener loadListener;
    public onIntAdShowListener showListener;
    private boolean allowedLoad;
    private boolean loadSuccess;
    private boolean loadFailed;
    private boolean sameAsNextPriority = false;


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the ad, so the
     * timeout callback runs on that thread; the message's contents are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadListener != null) {
                loadListener.loadFailed();
            }
        }
    };

    public BannerAd() {
    }

    public void setAllowedLoad(boolean allowedLoad){
        this.allowedLoad = allowedLoad;
    }

    public boolean allowedLoad(){
        return allowedLoad;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    /** 超时时间，单位: 秒
     * */
    public int getTimeoutSeconds(){
        return 35;
    }


    public void setupTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Converts seconds to milliseconds: the default 35 gives 35000 ms. An
                    // interrupt skips the failure message entirely.
                    Thread.sleep(getTimeoutSeconds() * 1000);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Load outcome contract; loadFailed can come from the network callback or from the timeout
     * handler.
     */
    public interface onIntAdLoadListener {
        void loadSuccess();

        void loadFailed();
    }

    public interface onIntAdShowListener {
        void onClicked();
    }



    /**
     * Loads the banner ad.
     *
     */
    public abstract void loadAd();

    public abstract boolean initallow();

    public abstract void setOnIntAdLoadListener(onIntAdLoadListener loadListener);

    public abstract void showAd(onIntAdShowListener showListener);

    public abstract String getClassname();


    public abstract int getShowPriority();


    public abstract void dispose();
}
