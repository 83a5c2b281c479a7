/*
 * Loads and shows native ads for one named part, with one manager per part name kept in a static
 * map. AdLoaderHelper fetches the part's ad ids on a background executor and builds ad objects
 * from them. It then tries them one at a time from a queue until one reports success, which stores
 * it in mNativeAd. ShowAdHelper shows mNativeAd at once if present; otherwise it polls every 300
 * ms until an ad arrives or the timeout passes. Both helpers share mNativeAd, mTempUesAd and the
 * loading flags, and each show clears mNativeAd, so every show needs a fresh load.
 */
package com.miribex.levelad.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

import com.miribex.levelad.AdSetUpListener;
import com.miribex.levelad.AdUtil;
import com.miribex.utils.AdBaseInfo;
import com.miribex.utils.AdLoadTimeFlurryPoint;
import com.syneno.photo.effects.levelpart.LevelAdIdsBuild;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BoxNatvieAdManager {

    /**
     * Error code constants handed to NativeAdMangerLoadAdListener.loadFail alongside the plain
     * codes 0 and -1 used below.
     */
    public static int ERROR_AD_LOAD_FAIL = 870;
    /**
     * Reported by doLoadNext when the queue holds no remaining ad whose allowedLoad() is true,
     * including when the queue starts empty.
     */
    public static int ERROR_NOT_ALLOW_LOAD = 1382;
    private static final String TAG = "NatvieAdManger";

    private Context mContext;


    public AdLoadTimeFlurryPoint loadTimePoint;
    private String partname;

    private static final String TAG2 = "NatvieShowAdBeat";

    /**
     * One manager per part name; the context stored is the one from the first getInstance call for
     * that name.
     */
    private static HashMap<String, BoxNatvieAdManager> _HsInstance = new HashMap<>();
    /**
     * The ad that finished loading and waits to be shown; set in loadSuccess and set back to null
     * right after each showAd call, so one loaded ad is handed to showAd once.
     */
    private INativeAd mNativeAd;
    /**
     * The ad most recently taken from the queue for loading; the toasts read its adName.
     */
    private INativeAd mTempUesAd;
    public boolean debugMode = false;
    private boolean isShowToast = false;

    //广告是否已经被展示出来
    private boolean isAdShowed = false;

    private BoxNatvieAdManager(Context mContext, String partname) {
        this.mContext = mContext;
        this.partname = partname;
    }

    /**
     * The context argument matters only when the part name is new; later calls get the existing
     * manager with its original context.
     */
    public static BoxNatvieAdManager getInstance(Context context, String partname) {
        BoxNatvieAdManager instance = _HsInstance.get(partname);
        if (instance == null) {
            instance = new BoxNatvieAdManager(context, partname);
            _HsInstance.put(partname, instance);
            instance = _HsInstance.get(partname);
        }

        return instance;
    }

    public void setShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
    }

    /**
     * 设置debug模式
     */
    public void setDebugMode() {
        debugMode = true;
    }

    /**
     * reloadAd fires when showing has to wait for a load, showSucc on impression, showFail(0) when
     * polling times out; close and click come from AdShowListener.
     */
    public interface NativeAdMangerShowAdListener {
        void reloadAd();
        void showSucc();
        void showFail(int code);

        void onAdColse();
        void onAdClick();
    }

    /**
     * HaveValidAd is always followed by loadSucc when an ad is already loaded; AdNowLoading means
     * a load is running; loadFail carries -1 (no ids), ERROR_NOT_ALLOW_LOAD, or 0 (every queued ad
     * failed).
     */
    public interface NativeAdMangerLoadAdListener {
        void HaveValidAd();
        void AdNowLoading();
        void loadSucc();
        void loadFail(int code);
    }

    /**
     * 加载广告用的Helper
     */
    public AdLoaderHelper adLoaderHelper = new AdLoaderHelper();

    public void setTestLevelGroups(String levelGroups) {
    }


    /**
     * The helper loads with the manager's stored mContext, not with this argument.
     */
    public void loadAd(Context context, NativeAdMangerLoadAdListener listener) {
        adLoaderHelper.loadAd(context, listener);
    }

    public void showAd(final Activity activity, final ViewGroup parentView,
                       final long timeout, @LayoutRes int layoutRes,
                       final NativeAdMangerShowAdListener listener) {

        if (debugMode) {
            Log.v(TAG, "native show Ad ： show showAd method was call");
        }

        // A new helper per call gives each show request its own elapsed counter and Handler.
        ShowAdHelper showAdHelper = new ShowAdHelper();
        showAdHelper.showAd(activity, parentView, timeout, layoutRes, adLoaderHelper,  listener);
    }

    /**
     * 展示广告
     */
    public class ShowAdHelper {

        /**
         * Milliseconds of polling so far, raised by 300 before each scheduled beat.
         */
        public long elapsed = 0;
        /**
         * Created with no explicit looper, so it binds to the looper of the thread that calls
         * showAd; Android throws if that thread has none.
         */
        public Handler handler = new Handler();
        public @LayoutRes  int layoutRes;

        /**
         * 展示广告的逻辑封装到一个方法体中
         */
        public void showAd(final Activity activity, final ViewGroup parentView,
                           final long timeout, @LayoutRes int layoutRes,
                           AdLoaderHelper finalAdLoaderHelper, final NativeAdMangerShowAdListener listener) {

            elapsed = 0;
            this.layoutRes= layoutRes;

            // Writes the manager's own adLoaderHelper field; showAd passes that same helper, so
            // the value does not change.
            adLoaderHelper = finalAdLoaderHelper;

            // Three cases: a load is running, so wait for it; nothing loaded and idle, so start a
            // load and wait; or an ad is ready, so show it now.
            if (adLoaderHelper.getIsLoading()) {

                if (listener != null) {
                    listener.reloadAd();
                }

                if (debugMode) {
                    Log.v(TAG, "native show Ad ： show showAd ad is loading and beat");
                }
                // No new load here; the running load sets mNativeAd on success and the polling
                // picks it up.
                doOverTimeBeat(activity, parentView, timeout, listener);
            } else if (mNativeAd == null) {
                //如果广告没有就去加载

                if (listener != null) {
                    listener.reloadAd();
                }

                if (debugMode) {
                    Log.v(TAG, "native show Ad ： show showAd ad is no ad reload and bet");
                }
                // Passing a null listener replaces the helper's stored load listener for this
                // load, so results are seen only through mNativeAd by the polling.
                finalAdLoaderHelper.loadAd(mContext, null);

                doOverTimeBeat(activity, parentView, timeout, listener);
            } else {
                if (debugMode) {
                    Log.v(TAG, "native show Ad ： sbow  showAd ad");
                }

                if(isShowToast || AdUtil.isEnableAdToast()) {
                    // Posted to the main looper because a Toast must be made there; any exception
                    // while building or showing it is ignored.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (mContext != null) {
                                try {
                                    Toast.makeText(mContext, partname + ":" + mTempUesAd.adName + ":show", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }

                        }
                    });
                }


                // Impressions go to showSucc; closes and clicks reach the caller through the
                // AdShowListener base.
                mNativeAd.showAd(activity, parentView, layoutRes,  new AdShowListener(listener){
                    @Override
                    public void onAdImpressing() {
                        super.onAdImpressing();
                        if(listener!= null) {
                            listener.showSucc();
                        }
                    }

                    @Override
                    public void onAdNull() {
                        super.onAdNull();
                    }

                    @Override
                    public void onAdOpen() {
                        super.onAdOpen();
                    }
                });
                // Cleared straight after handing the ad over, so the next showAd takes a load
                // path.
                mNativeAd = null;
            }
        }


        /**
         * 尝试展示广告
         */
        private void doOverTimeBeat(final Activity activity, final ViewGroup parentView, final long timeout, final NativeAdMangerShowAdListener listener) {
            // Raised before the delay, so the first check already counts 300. With timeout 1000,
            // checks see 300, 600 and 900 and poll again, then 1200 triggers showFail(0); failure
            // comes at the first multiple of 300 not below the timeout.
            elapsed += 300;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (debugMode) {
                        Log.v(TAG, "show ad do beat ：" + String.valueOf(elapsed));
                    }
                    // The first two branches need mNativeAd to be null, so an ad that arrives is
                    // shown even when elapsed has passed the timeout.
                    if (elapsed < timeout && mNativeAd == null) {
                        doOverTimeBeat(activity, parentView, timeout, listener);
                    } else if (elapsed >= timeout && mNativeAd == null) {
                        // Failure only ends the polling; any load still running carries on and can
                        // leave an ad in mNativeAd for a later showAd.
                        if (listener != null) {
                            listener.showFail(0);
                        }
                    } else if (mNativeAd != null) {

                        if(isShowToast || AdUtil.isEnableAdToast()) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    if (mContext != null) {
                                        try {
                                            Toast.makeText(mContext, partname + ":" + mTempUesAd.adName + ":show", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                        }
                                    }

                                }
                            });
                        }

                        Log.v(TAG, "show ad beat ：get ad and begin show past time = " + String.valueOf(elapsed));
                        // This listener adds only the impression callback; close and click come
                        // from the base class.
                        mNativeAd.showAd(activity, parentView, layoutRes, new AdShowListener(listener){
                            @Override
                            public void onAdImpressing() {
                                super.onAdImpressing();
                                if(listener != null) {
                                    listener.showSucc();
                                }
                            }
                        });
                        // Cleared after showing, as on the immediate path, so polling in another
                        // helper cannot show the same ad.
                        mNativeAd = null;
                    }
                }
            }, 300);
        }

        private void getNextPidByAdBaseInfo(AdBaseInfo adBaseInfo) {
            if(adBaseInfo != null && adBaseInfo.getAdNetwokPlacement() != null) {
                String placement = adBaseInfo.getAdPlacement();
                placement.compareTo("");
            }

        }

        private void doShowAdAction(final Activity activity, final ViewGroup parentView, @LayoutRes int layoutRes, final NativeAdMangerShowAdListener listener ) {
            mNativeAd.showAd(activity, parentView, layoutRes, new AdShowListener(listener){
                @Override
                public void onAdImpressing() {
                    super.onAdImpressing();
                    if(listener != null) {
                        listener.showSucc();
                    }
                    mNativeAd.getAdInfo();
                }
            });
            mNativeAd = null;
        }



        /**
         * Base so the anonymous listeners override only the callbacks they need. Closes and clicks
         * go on to the caller's listener, when there is one; the others do nothing.
         */
        public class AdShowListener implements INativeAd.onIntAdShowListener {
            /**
             * The caller's show listener, possibly null, hence the checks before each forwarded
             * call.
             */
            private final NativeAdMangerShowAdListener callerListener;

            public AdShowListener(NativeAdMangerShowAdListener callerListener) {
                this.callerListener = callerListener;
            }

            @Override
            public void onAdOpen() {

            }

            @Override
            public void onAdClose() {
                if (callerListener != null) {
                    callerListener.onAdColse();
                }
            }

            @Override
            public void onAdNull() {

            }

            @Override
            public void onAdImpressing() {

            }

            @Override
            public void onClicked() {
                if (callerListener != null) {
                    callerListener.onAdClick();
                }
            }
        }
    }


    /**
     * 广告加载类
     */
    public class AdLoaderHelper {
        /**
         * isLoading stays true from the start of a fresh load until success, an empty id list, or
         * the queue running out.
         */
        private boolean isLoading = false;
        /**
         * Set only by loadSuccess and not reset after a show; loadAd therefore also checks
         * mNativeAd before treating an ad as loaded.
         */
        private boolean isLoaded = false;

        //网络广告列表
        private List<INativeAd> partAdList = new ArrayList<>();

        // 用于辅助加载广告的循环队列
        public LinkedList adQueue = new LinkedList<INativeAd>();

        //广告加载监听
        public NativeAdMangerLoadAdListener listener;

        /**
         * The id list is built on FixedAppExecutor's thread, and the callback is posted to the
         * main looper, so onAdSetUpFinish and the loads it starts run on the main thread.
         */
        public void setupAdTask(final Context context, final AdSetUpListener listener) {

            FixedAppExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Raw List from the id builder; onAdSetUpFinish receives it as a list of
                    // IdsInfo.
                    final List  idlistf = LevelAdIdsBuild.creatLevelAdisBuild(context, partname).getIdlist();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener!= null) {
                                listener.onAdSetUpFinish(idlistf);
                            }
                        }
                    });
                }
            });

        }


        public void tmpSetPartAdList() {
        }

        public boolean getIsLoaded() {
            return isLoaded;
        }

        public boolean getIsLoading() {
            return isLoading;
        }

        /**
         * 广告加载入口
         */
        public void loadAd(final Context context, final NativeAdMangerLoadAdListener listener) {
            // Order matters: a ready ad is reported before the loading flag is checked, and only
            // when neither applies does a fresh load reset state and start.
            if (debugMode) {
                Log.v(TAG, "native load Ad ： method was call");
            }
            //是否广告以及加载好，
            if (isLoaded && mNativeAd != null) {
                //如果广告以及加载好，进入广告已加载方法
                doLoadedAction(mContext, listener);
            } else if (isLoading) {
                //已经在加载中, 但是还需要监听
                doLoadingAction(mContext, listener);
            } else {
                //必须先清空队列
                adQueue.clear();

                //新加广告加载， 这个状态肯定是这样
                isLoading = true;
                // Fresh load state: nothing loaded and no ready ad, so a showAd arriving now waits
                // for this load.
                isLoaded = false;
                mNativeAd = null;
                isAdShowed = false;

                //必须设置本次监听
                this.listener = listener;

                // partAdList is filled once from the id list and reused, so later loads skip
                // fetching ids.
                if (partAdList != null && partAdList.size() > 0) {
                    startLoad();
                } else {
                    setupAdTask(mContext, new AdSetUpListener() {
                        @Override
                        public void onAdSetUpFinish(List<LevelAdIdsBuild.IdsInfo> idlist) {

                            if(idlist != null && idlist.size() > 0) {
                                for (LevelAdIdsBuild.IdsInfo info: idlist) {
                                    // Each id becomes an ad object, and only those whose
                                    // allowedLoad() is true join partAdList; if none pass,
                                    // startLoad runs with an empty queue and doLoadNext reports
                                    // ERROR_NOT_ALLOW_LOAD.
                                    INativeAd nativeAd = NativeAdCreator.creatNatvie(mContext, info.getAdtype(), info.getId());
                                    if (nativeAd.allowedLoad()) {
                                        partAdList.add(nativeAd);
                                    }
                                }

                               startLoad();

                            } else {
                                // With no ids, loading ends here with -1, and isLoaded stays
                                // false.
                                isLoading = false;
                                if(listener != null) {
                                    listener.loadFail(-1);
                                }
                            }

                        }
                    });
                }


            }
        }

        /**
         * 广告已经被加载到内存中
         */
        private void doLoadedAction(Context mContext,  NativeAdMangerLoadAdListener listener) {

            if (debugMode) {
                Log.v(TAG, "native load ad： have ad loaded");
            }

            if (listener != null) {
                // Both callbacks fire, so a listener waiting on loadSucc is also served when the
                // ad was already there.
                listener.HaveValidAd();
                listener.loadSucc();
            }
        }

        /**
         * 广告正在被加载
         */
        private void doLoadingAction(Context mContext, NativeAdMangerLoadAdListener listener) {

            if (debugMode) {
                Log.v(TAG, "native load ad ： ad is loading");
            }

            // This listener is not stored, so it hears nothing about how the running load ends.
            if (listener != null) {
                listener.AdNowLoading();
            }
        }

        private void doLoadNext() {

            // Takes ads from the front of the queue, skipping any whose allowedLoad() is now
            // false; they are removed, not retried.
            mTempUesAd = (INativeAd)adQueue.poll();
            while (mTempUesAd != null && mTempUesAd.allowedLoad() == false) {
                mTempUesAd = (INativeAd)adQueue.poll();
                if(mTempUesAd== null) {
                    break;
                }
            }

            // Nothing left to try: loading ends and the stored listener gets ERROR_NOT_ALLOW_LOAD.
            if(mTempUesAd == null) {
                if(listener!= null) {
                    listener.loadFail(ERROR_NOT_ALLOW_LOAD);
                }
                isLoading = false;
                return;
            }

            if(isShowToast || AdUtil.isEnableAdToast()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (mContext != null) {
                            try {
                                Toast.makeText(mContext, partname + ":" + mTempUesAd.adName + ":start load", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }

                    }
                });
            }

            // Each attempt gets its own AdLoaderLitener, whose callbacks either finish the load or
            // call doLoadNext again.
            mTempUesAd.loadAd(mContext, new AdLoaderLitener());
            if (debugMode) {
                // Counts ads taken from the queue so far: with 3 ads and 2 still queued this logs
                // 1; skipped ads are counted too.
                Log.v(TAG, "ad load ad: " + String.valueOf(partAdList.size() - adQueue.size()));
            }
            mTempUesAd.setupTimeOut();
        }





        /**
         * 开始加载广告， 用辅助队列来创建
         */
        private void startLoad() {

            // Network label for the load-time point, taken from the first ad only: "applovin" if
            // it is a NorraTecNativeAdPartApplovin, otherwise "admob", and "admob" for an empty
            // list.
            String network = "admob";

            if (partAdList != null && partAdList.size() > 0) {
                // The queue keeps partAdList order, so ads are tried in the order the id list
                // gave.
                for (int i = 0; i < partAdList.size(); ++i) {
                    adQueue.add(partAdList.get(i));
                }
                INativeAd nativeAd = partAdList.get(0);
                if(nativeAd != null && nativeAd instanceof NorraTecNativeAdPartApplovin) {
                    network = "applovin";
                } else {
                    network = "admob";
                }
            }


            //开始统计加载时间
            loadTimePoint = new AdLoadTimeFlurryPoint("N", network, partname);
            // Timing starts once per fresh load and is ended in the load listener.
            loadTimePoint.startLoad();

            doLoadNext();
        }

        /**
         * 广告加载监听封装类
         */
        public class AdLoaderLitener implements INativeAd.onIntAdLoadListener {
            @Override
            public void loadFailed(INativeAd nativeAd, int errorCode) {
                //如果加载队列完了， 直接失败
                if (adQueue.size() == 0) {
                    // The queue is empty only after the last ad was taken, so every remaining
                    // attempt has failed: with 2 ads, the first failure sees size 1 and tries the
                    // next, the second sees 0 and reports loadFail(0).
                    isLoading = false;
                    isLoaded = false;

                    if (debugMode) {
                        Log.v(TAG, "native load ad ： ad load all ad fail");
                    }

                    if (listener != null) {
                        listener.loadFail(0);
                    }

                    if(loadTimePoint != null) {
                        loadTimePoint.endLoad(true);
                    }


                    return;
                }

                if(isShowToast || AdUtil.isEnableAdToast()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (mContext != null) {
                                try {
                                    Toast.makeText(mContext, partname + ":" + mTempUesAd.adName + ":load fail", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }

                        }
                    });
                }

                if (debugMode) {
                    Log.v(TAG, "native load ad ： ad load fail");
                }

                // More ads remain, so the next allowed one is tried.
                doLoadNext();
            }

            @Override
            public void loadSuccess(INativeAd nativeAd) {
                // Ends the load and stores the ad where ShowAdHelper looks for it, either at once
                // or on its next 300 ms beat.
                isLoading = false;
                isLoaded = true;
                mNativeAd = nativeAd;

                if (debugMode) {
                    Log.v(TAG, "native load ad ： ad load success");
                }

                if (listener != null) {
                    // This is the listener of the fresh load, and it is null when ShowAdHelper
                    // started the load.
                    listener.loadSucc();
                }

                if(loadTimePoint != null) {
                    loadTimePoint.endLoad(true);
                }

                if(isShowToast || AdUtil.isEnableAdToast()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            if (mContext != null) {
                                try {
                                    Toast.makeText(mContext, partname + ":" + mTempUesAd.adName + ":loaded", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }

                        }
                    });
                }
            }
        }
    }


}
