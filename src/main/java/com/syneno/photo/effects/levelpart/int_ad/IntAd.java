package com.syneno.photo.effects.levelpart.int_ad;

import android.os.Handler;
import android.os.Message;

/**
 * Shared base for interstitial networks. It holds the load listener and the load-state flags that
 * subclasses set from their SDK callbacks.
 */
public abstract class IntAd {
    public onIntAdLoadListener loadListener;
    private boolean allowedLoad;
    private boolean loadSuccess;
    private boolean loadFailed;


    /**
     * Bound to the looper of the thread that builds the ad. A timeout message reports a failure
     * only if a load listener is still attached at that moment.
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

    public IntAd() {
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

    /** Timeout in seconds. */
    public int getOverTime(){
        return 35;
    }


    /**
     * Sleeps on a new thread for getOverTime() seconds, then reports failure through the handler.
     */
    public void setupTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(getOverTime() * 1000);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public interface onIntAdLoadListener {
        void loadSuccess();

        void loadFailed();
    }

    public interface onIntAdShowListener {
        void showSuccess();

        void showFailed();
    }



    /**
     * Loads the interstitial ad.
     */
    public abstract void loadAd();

    public abstract boolean initallow();

    public abstract void setOnIntAdLoadListener(onIntAdLoadListener loadListener);

    public abstract void showAd(onIntAdShowListener showListener);

    public abstract String getClassname();


    public abstract int getShowPriority();


    public abstract void dispose();
}
