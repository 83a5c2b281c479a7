/*
 * Builds an ordered list of native ads from a JSON config and loads them one at a time. It falls
 * back to the next ad id whenever the current one fails or times out. The first ad that loads is
 * shown in the container given to showAd, so showAd should be called before a load can succeed.
 * Each step is logged as a Flurry event through adPoint, and dispose destroys every ad in the
 * list.
 */
package com.syneno.photo.effects.ad.na;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.flurry.android.FlurryAgent;
import com.syneno.photo.effects.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LevelNativeAds {
    /**
     * Holds the AdmobPriorityNativeAd objects in the order their ids appear in the config.
     */
    public ArrayList adList = new ArrayList();

    /**
     * Index of the next ad to try; it only grows, so each ad is tried at most once per instance.
     */
    private int indexcur = 0;

    public AdmobPriorityNativeAd currentAd;

    public static int getIndexCur(LevelNativeAds levelNativeAds) {
        return levelNativeAds.indexcur;
    }


    public LevelNativeAds(final Context context, String admobNativeConfig) {
        try {
            if(!TextUtils.isEmpty(admobNativeConfig)) {

                AdmobNativeConfig mAdmobNativeConfig = JSON.parseObject(admobNativeConfig, AdmobNativeConfig.class);
                Random r = new Random();
                // Draws 1 to 100, so a rate of 30 creates ads about 30 percent of the time, 0
                // never and 100 always; when the draw misses, the list stays empty and loadAd does
                // nothing.
                int rate = r.nextInt(100) + 1;
                if (rate <= mAdmobNativeConfig.getRate()) {
                    adPoint("load_rate_show");
                    final List<String> mList = mAdmobNativeConfig.getAdmobIds();
                    if (mList != null) {
                        for (String pid : mList) {
                            adPoint("load_rate_id_new");
                            AdmobPriorityNativeAd mAdmobPriorityNativeAd =
                                    new AdmobPriorityNativeAd(context, pid,
                                            R.layout.view_share_common_native_am,
                                            mAdmobNativeConfig.getMask());
                            adList.add(mAdmobPriorityNativeAd);
                        }
                    }
                }
            }
        }catch (Exception e){}
    }
    public void loadAd() {
            if (adList.size() > 0 && indexcur < adList.size()) {
                adPoint("will_load");
                currentAd = (AdmobPriorityNativeAd) adList.get(indexcur);
                indexcur++;
                if (currentAd != null) {
                    // The listener and the timeout are set before loading, because a cached ad
                    // reports its success from within loadAd.
                    // The timeout is armed only while another id remains. The last id waits for
                    // its own callback.
                    if (indexcur < adList.size())
                        currentAd.setupTimeOut();

                    currentAd.setOnNativeAdLoadListener(new PriorityNativeAd.onNativeAdLoadListener() {
                        @Override
                        public void loadSuccess() {
                            // Uses the root set by showAd; if it is still null, the loaded ad is
                            // not shown.
                            if (currentAd != null && root != null){
                                currentAd.showAd(root);
                                root.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void loadFailed() {
                            // Reached both on a real failure and from the timeout. With three ids,
                            // a failure of the first moves on to the second, and a failure of the
                            // third ends the chain.
                            if(getIndexCur(LevelNativeAds.this) <adList.size())
                                loadAd();
                        }
                    });
                    currentAd.loadAd();
                    adPoint("load");
                }

            }
    }
    public ViewGroup root;

    public void showAd(ViewGroup root) {
        this.root = root;
    }

    public void dispose(){
        try {
            // Each element is cast to AdmobPriorityNativeAd; any exception stops the loop and is
            // swallowed.
            for (int i=0;i<adList.size();i++){
                ((AdmobPriorityNativeAd)adList.get(i)).dispose();
            }

        }catch (Exception e){}

    }

    /**
     * Logs the event ad_info, with the step name under the key native.
     */
    public static void adPoint(String points) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("native", points);
        FlurryAgent.logEvent("ad_info", params);
    }

}
