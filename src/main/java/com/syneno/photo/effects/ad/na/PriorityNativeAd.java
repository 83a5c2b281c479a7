/*
 * Base for native ads loaded under a 30-second timeout. setupTimeOut posts timeOutTask, which
 * messages the handler. When the handler runs, it reports loadFailed to the listener and sets
 * timedOut so that subclasses can ignore later results. removeTimeOut cancels the timer once a
 * result arrives.
 */
package com.syneno.photo.effects.ad.na;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

public abstract class PriorityNativeAd {

    //广告显示权重
    public int showPriority = 1;

    public abstract int getShowPriority();
    public abstract void setShowPriority(int priority);

    public abstract void loadAd();
    public abstract void showAd(ViewGroup container);

    public boolean timedOut = false;


    public interface onNativeAdLoadListener{
        void loadSuccess();
        void loadFailed();
    }

    public onNativeAdLoadListener listener;


    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * ad, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null ) {
                listener.loadFailed();
                LevelNativeAds.adPoint("load_timeout");
            }

            timedOut = true;
        }
    };

    public void setOnNativeAdLoadListener(onNativeAdLoadListener listener){
        this.listener =listener;
    }

    public void setupTimeOut(){
        timedOut = false;
        mHandler.postDelayed(timeOutTask,30000);

    }

    public void removeTimeOut(){
        mHandler.removeCallbacks(timeOutTask);

    }

    public Runnable timeOutTask = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);

        }
    };
}
