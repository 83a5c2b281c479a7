/*
 * Keeps AdmobNativeAdInfo per ad id in an LruCache. Since sizeOf defaults to 1, the limit of 1024
 * * 1024 counts entries, not bytes. Storing an id replaces its earlier entry.
 */
package com.syneno.photo.effects.ad.na;

import android.util.LruCache;

/**
 * Description: 广告数据的缓存
 */
public class AdmobNativeCacheUtils {

    private LruCache<String, AdmobNativeAdInfo> lruCache = new LruCache<String, AdmobNativeAdInfo>(1024 * 1024);

    public AdmobNativeAdInfo getAdmobAdInfo(String adID) {
        return lruCache.get(adID);
    }

    public void setAdmobAdInfo(String adID, AdmobNativeAdInfo info) {
        if (lruCache.get(adID) != null) {
            lruCache.remove(adID);
        }
        lruCache.put(adID, info);
    }

}
