/*
 * Shows a Google Mobile Ads native ad inside a FrameLayout built from a caller-supplied layout,
 * for the ad unit id held in mOid. loadNativeAd first checks a static cache shared by every
 * instance and keyed by that id. A cached ad younger than thirty minutes whose isShow flag is
 * false is rendered at once. Otherwise an AdLoader request is sent, and the returned ad is
 * rendered, stored with a timestamp and marked as shown. Rendering binds the headline, icon, body,
 * first image and call-to-action into child views registered on the NativeAdView, then may cover
 * them with a touch-blocking mask for maskTime milliseconds. Outcomes go to an optional
 * AdmobNativeAdListener, and destroyAd releases the bitmaps and the NativeAdView.
 */
package com.syneno.photo.effects.ad.na;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syneno.photo.effects.R;

import java.util.Date;

public class view_admob_native_view extends FrameLayout implements AdmobNativeAd {
    private static final String TAG = "admobAdActivity";
    private Context mContext;
    /**
     * Default ad unit id; the constructor always replaces it through setOid.
     */
    private String mOid = "home_top_native";
    private NativeAdView adView;
    private Handler handler = new Handler();
    private FrameLayout mask_layout;
    /**
     * How long the mask stays up, in milliseconds; zero or a negative value means no mask at all.
     */
    private int maskTime = 0;

    private MediaView mediaView;
    private TextView titleView;
    private ImageView iconView;

    private TextView descView;
    private ImageView bigImgView;
    private TextView btnView;

    private int mLayoutId;
    /**
     * Guards against inflating the layout into this view a second time.
     */
    private boolean viewHasInflated = false;
    /**
     * Set to false when a network request starts and to true once an ad has been rendered from the
     * network or from the cache.
     */
    public boolean adLoaded = false;

    private Bitmap iconBitmap;

    private Bitmap creativeBitmap;
    /**
     * One cache shared by all instances, created on the first loadNativeAd call; views that use
     * the same ad unit id read and overwrite the same entry.
     */
    private static AdmobNativeCacheUtils sAdmobCache;
    /**
     * The current entry for this view's id: the native ad, when it was loaded, and whether it is
     * marked as shown.
     */
    private AdmobNativeAdInfo mAdmobAdInfo;
    private AdmobNativeAdListener mLoadListener;

    /**
     * Inflates right away, so layoutId must contain every view id that initView looks up.
     */
    public view_admob_native_view(Context context, String oid, int layoutId, int maskTime) {
        super(context);
        this.mContext = context;
        setOid(oid);
        this.mLayoutId = layoutId;
        this.maskTime = maskTime;
        initView(layoutId);
    }

    public void setOid(String oid) {
        this.mOid = oid;
    }

    /**
     * The lookups below return null for any id the layout lacks, and each cast must match the view
     * type used in the layout.
     */
    private void initView(int layoutId) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            if (!viewHasInflated) {
                inflater.inflate(layoutId, this, true);
                viewHasInflated = true;
            }
        }

        adView = (NativeAdView) findViewById(R.id.admob_view);
        mediaView = (MediaView) findViewById(R.id.am_media);

        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);//icon
        descView = (TextView) findViewById(R.id.card__des);
        bigImgView = (ImageView) findViewById(R.id.card_image);
        btnView = (TextView) findViewById(R.id.card_btn);
        mask_layout = (FrameLayout) findViewById(R.id.mask_layout);

    }

    /**
     * Each asset is bound and registered only when the ad supplies it; views for missing assets
     * keep their old content and are not registered. The asset views are registered before
     * setNativeAd is called.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        //title, icon, body, img, btn
        try {
            if (nativeAd.getHeadline() != null) {
                titleView.setText(nativeAd.getHeadline());
                adView.setHeadlineView(titleView);
            }
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.setIconView(iconView);
            }

            if (nativeAd.getBody() != null) {
                descView.setText(nativeAd.getBody());
                adView.setBodyView(descView);
            }

            // Only the first image is used; with three images, index 0 is shown. When there are no
            // images, the visibility of mediaView and bigImgView stays as the layout sets it.
            if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                bigImgView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                bigImgView.setVisibility(View.VISIBLE);
                mediaView.setVisibility(GONE);
                adView.setImageView( bigImgView);
            }

            if (nativeAd.getCallToAction() != null) {
                btnView.setText(nativeAd.getCallToAction());
                adView.setCallToActionView(btnView);
            }
            adView.setNativeAd(nativeAd);

            // With maskTime 2000 the mask is shown and swallows every touch, then a runnable hides
            // it 2000 ms later.
            if (maskTime > 0) {
                mask_layout.setVisibility(VISIBLE);
                // swallow touches while the mask is shown
                mask_layout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                // A Handler made with no argument posts to the looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMaskLayout(view_admob_native_view.this).setVisibility(GONE);
                    }
                }, maskTime);
            } else {
                // Clears any touch listener left from an earlier render that used a mask.
                mask_layout.setOnTouchListener(null);
                mask_layout.setVisibility(GONE);
            }

        } catch (Exception e) {

        }
    }


    /**
     * The static accessors below are how the anonymous callbacks in loadNativeAd read and write
     * this view's fields.
     */
    public static String getOid(view_admob_native_view view_admob_native_view) {
        return view_admob_native_view.mOid;
    }

    public static NativeAdView getAdView(view_admob_native_view admobNativeViewAdmob) {
        return admobNativeViewAdmob.adView;
    }

    public static void populateFromAd(view_admob_native_view admobNativeViewAdmob, NativeAd nativeAd, NativeAdView nativeAdView) {
        admobNativeViewAdmob.populateNativeAdView(nativeAd, nativeAdView);
    }

    public static AdmobNativeAdInfo getAdmobAdInfo(view_admob_native_view admobNativeViewAdmob) {
        return admobNativeViewAdmob.mAdmobAdInfo;
    }

    public static AdmobNativeAdInfo setAdmobAdInfo(view_admob_native_view admobNativeViewAdmob, AdmobNativeAdInfo info) {
        admobNativeViewAdmob.mAdmobAdInfo = info;
        return info;
    }

    public static AdmobNativeCacheUtils getAdmobCache() {
        return sAdmobCache;
    }

    public static AdmobNativeAdListener getLoadListener(view_admob_native_view admobNativeViewAdmob) {
        return admobNativeViewAdmob.mLoadListener;
    }

    public static FrameLayout getMaskLayout(view_admob_native_view admobNativeViewAdmob) {
        return admobNativeViewAdmob.mask_layout;
    }

    @Override
    public void loadAd() {
        loadNativeAd();
    }

    @Override
    public void reloadAd() {

    }

    /**
     * The image views are cleared first so they no longer point at bitmaps that are about to be
     * recycled.
     */
    @Override
    public void destroyAd() {
        iconView.setImageBitmap(null);
        bigImgView.setImageBitmap(null);
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }

        if (creativeBitmap != null && !creativeBitmap.isRecycled()) {
            creativeBitmap.recycle();
            creativeBitmap = null;
        }

        try {
            if (adView != null) {
                adView.destroy();
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public UnifiedNativeAd getAd() {
        return null;
    }

    public void loadNativeAd() {
        try {
            // Creates the shared cache lazily the first time any instance loads.
            if (sAdmobCache == null) {
                sAdmobCache = new AdmobNativeCacheUtils();
            }

            // Current time, used to work out the age of the cached ad.
            Date nowDate = new Date();
            mAdmobAdInfo = sAdmobCache.getAdmobAdInfo(mOid);
            //cache null
            //time 小于30分钟， 大于30分钟 拉取
            if (mAdmobAdInfo == null || mAdmobAdInfo.getNativeAd() == null || (nowDate.getTime() - mAdmobAdInfo.getmDate().getTime())>=1000*60*30 || mAdmobAdInfo.getIsShow()) {
                // Reached when there is no cache entry, the entry has no ad, the entry is at least
                // 1000*60*30 = 1,800,000 ms old, or it is marked shown; for example, an entry
                // stored 10 minutes ago with isShow false goes to the cache branch instead.
                adLoaded = false;
                // The builder takes the ad unit id from mOid.
                AdLoader.Builder builder = new AdLoader.Builder(mContext, mOid);
                // On success the ad is rendered, then a new info object replaces mAdmobAdInfo with
                // the load time and isShow set to true, and is stored in the cache under this
                // view's id.
                builder.forNativeAd(
                        new NativeAd.OnNativeAdLoadedListener() {
                            //回调，onNativeAdLoaded()，获取广告实例
                            @Override
                            public void onNativeAdLoaded(NativeAd nativeAd) {
                                // Show the ad.
                                Log.d(TAG, "AdLoaded: success");
                                try {
                                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    // Populate the native ad view.
                                    populateFromAd(view_admob_native_view.this, nativeAd, getAdView(view_admob_native_view.this));
                                    Date date = new Date();
                                    //存cache,add_cache
                                    mAdmobAdInfo = setAdmobAdInfo(view_admob_native_view.this, new AdmobNativeAdInfo());
                                    mAdmobAdInfo.setNativeAd(nativeAd);
                                    mAdmobAdInfo.setmDate(date);
                                    mAdmobAdInfo.setIsShow(true);
                                    // Storing it under the id lets later views with the same id
                                    // reuse this ad while it stays within the thirty-minute
                                    // window.
                                    getAdmobCache().setAdmobAdInfo(getOid(view_admob_native_view.this), mAdmobAdInfo);
                                    adLoaded = true;
                                    if (getLoadListener(view_admob_native_view.this) != null) {
                                        getLoadListener(view_admob_native_view.this).onAdLoaded(view_admob_native_view.this);
                                    }

                                } catch (Exception e){
                                    e.printStackTrace();
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                // Video ads start muted.
                VideoOptions videoOptions =
                        new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();


                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);

                // Failures and clicks are passed to the listener when one is set.
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(TAG, "load fail:" + loadAdError.getMessage());
                        if (getLoadListener(view_admob_native_view.this) != null) {
                            getLoadListener(view_admob_native_view.this).onAdFail(view_admob_native_view.this);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (getLoadListener(view_admob_native_view.this) != null) {
                            getLoadListener(view_admob_native_view.this).onAdClick(view_admob_native_view.this);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, "loaded:");
                        super.onAdLoaded();
                        // Clearing isShow lets the next loadNativeAd call with the same id take
                        // the cache branch while the ad is under thirty minutes old, because the
                        // reload condition checks this flag. The listener's onAdLoaded is called
                        // both here and from onNativeAdLoaded.
                        if (getAdmobAdInfo(view_admob_native_view.this) != null) {
                            getAdmobAdInfo(view_admob_native_view.this).setIsShow(false);
                        }
                        if (getLoadListener(view_admob_native_view.this) != null) {
                            getLoadListener(view_admob_native_view.this).onAdLoaded(view_admob_native_view.this);
                        }
                    }
                }).build();

                // The request runs asynchronously, and adLoaded stays false until onNativeAdLoaded
                // runs.
                adLoader.loadAd(new AdRequest.Builder().build());
            } else {
                //use the cache
                populateNativeAdView(mAdmobAdInfo.getNativeAd(), adView);
                // Marking the cached ad as shown makes the next call with this id fetch a new ad,
                // unless an AdListener.onAdLoaded clears the flag first.
                adLoaded = true;
                mAdmobAdInfo.setIsShow(true);
                if (getLoadListener(this) != null) {
                    getLoadListener(this).onAdLoaded(view_admob_native_view.this);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isAdLoaded() {
        return adLoaded;
    }

    @Override
    public void setNativeAdListener(AdmobNativeAdListener adListener) {
        // May be null; every call site checks for null before using it.
        mLoadListener = adListener;
    }
}
