/*
 * Shows a click-blocking overlay while an ArtCutEffectRes is saved, with a percentage readout and,
 * optionally, a native ad. startDownload makes the view visible, stores the resource, may post a
 * minimum-display delay, and posts saveRunnable, which calls save with a StoreCallback. Success
 * goes through DownloadCallback only once both mIsDownloadDone and delayElapsed are true:
 * whichever finishes last, the save or the delay, reports it and hides the overlay. goneMethod is
 * the shared teardown, and visibility acts as the in-progress flag: startDownload ignores calls
 * while visible, and posted save results are dropped once the view is GONE.
 */
package com.syneno.photo.effects;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.AdConfig;
import com.wang.avi.AVLoadingIndicatorView;

import java.math.BigDecimal;

public class ArtCutResDownloadView extends FrameLayout {
    private AVLoadingIndicatorView progressBar;
    private int fadeDuration = 2000;
    private Context mContext;
    private TextView mPrgText;
    /**
     * Reset to false by startDownload and set to true only by the posted handler for the save's
     * down() result.
     */
    private boolean mIsDownloadDone;
    private TextView mPrgTip;
    /**
     * May stay null; every use checks it first, so the overlay still runs without a listener.
     */
    private DownloadCallback mDownloadCallback;

    public boolean getIsDownloadDone() {
        return mIsDownloadDone;
    }

    public void setDownLoadCallback(DownloadCallback cb) {
        mDownloadCallback = cb;
    }

    public interface DownloadCallback {
        void downloadSuc(ArtCutEffectRes res);

        void downloadError();

        void progress(int progress, int total);
    }

    public ArtCutResDownloadView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ArtCutResDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArtCutResDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hides the overlay before reporting, so a listener that calls startDownload again from
     * downloadError is not blocked by the visibility guard.
     */
    private void downError() {
            goneMethod();
            if (mDownloadCallback != null) {
                mDownloadCallback.downloadError();
            }
        }


    private ArtCutEffectRes cutEffectRes;
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_download, this, true);
        mContext = context;
        progressBar = findViewById(R.id.view_downloading);
        mPrgText = findViewById(R.id.prg_text);
        mPrgTip = findViewById(R.id.prg_tip);
        // Swallow clicks so they don't reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // Set once the minimum display delay has passed; success is reported only when this and the download are both done
    public boolean delayElapsed = false;
    // The pending minimum display delay, cancelled when the overlay hides
    private Runnable delayRunnable;
    /**
     * Hides the overlay, cancels a save that was posted but has not run yet and the pending
     * delay, and drops the resource.
     */
    public void goneMethod() {
        try {
            setVisibility(View.GONE);
            removeCallbacks(saveRunnable);
            removeCallbacks(delayRunnable);
            cutEffectRes = null;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts mContext to Activity, so this view must be created with an Activity context. Both the
     * success and the failure of showAd may ask the manager to load another ad.
     */
    public void initNativeAd() {
        getNatvieAdContainer().setVisibility(VISIBLE);
        BoxNatvieAdManager adManager = BoxNatvieAdManager.getInstance(getContext(), AdConfig.getAiNativeFirebasePid());
        adManager.showAd((Activity) mContext, getNatvieAdContainer(), 5000L, R.layout.native_ad_style, new BoxNatvieAdManager.NativeAdMangerShowAdListener() {
            @Override
            public void showFail(int i) {
                Activity activity = ((Activity)mContext);
                if (!activity.isDestroyed() || !activity.isFinishing()) {
                    adManager.loadAd((Activity) mContext, null);
                }
            }

            @Override
            public void showSucc() {
                Activity activity = ((Activity)mContext);
                if (!activity.isDestroyed() || !activity.isFinishing()) {
                    adManager.loadAd((Activity) mContext, null);
                }
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdColse() {

            }

            @Override
            public void reloadAd() {

            }
        });
    }

    private ViewGroup getNatvieAdContainer() {
        return findViewById(R.id.prg_natvie_container);
    }


    /**
     * delay is in milliseconds, as postDelayed takes it. For example, delay 1500 with a save that
     * finishes after 200 ms reports success at about 1.5 s; delay 0 reports it as soon as the save
     * finishes.
     */
    public void startDownload(ArtCutEffectRes artCutEffectRes, int delay, boolean show) {
        try {
        // A visible overlay means a run is in progress, so repeated calls do nothing until
        // goneMethod hides it.
        if (getVisibility() == VISIBLE) {
            return;
        }
            // With no delay, the delay counts as passed at once.
            delayElapsed = delay <= 0;
            mIsDownloadDone = false;
        setVisibility(VISIBLE);
        if (show) {
            initNativeAd();
        }
        // With a null resource the overlay stays visible with no save and no delay posted; only
        // goneMethod hides it.
        if (artCutEffectRes == null) {
            return;
        }


            cutEffectRes = artCutEffectRes;
            if (delay > 0) {
                // Reports the parameter rather than the field. A delay that ends before the save
                // only sets the flag, leaving the report to the save's down() handler.
                postDelayed(delayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        delayElapsed = true;

                        if (mIsDownloadDone && delayElapsed) {
                            if (mDownloadCallback != null) {
                                mDownloadCallback.downloadSuc(artCutEffectRes);
                            }
                            goneMethod();
                        }
                    }
                }, delay);
            }
            if (progressBar != null && mContext != null) {
                progressBar.setVisibility(View.VISIBLE);
            }


            // Posting lets the view show first and lets goneMethod cancel the save with
            // removeCallbacks if it hides the overlay before this runs.
            post(saveRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                // cutEffectRes is null when goneMethod ran between posting and running, so the
                // save is skipped.
                if (progressBar == null || cutEffectRes == null) {
                    return;
                }
                cutEffectRes.save(getContext(), new ArtCutEffectRes.StoreCallback() {
                    @Override
                    public void down() {
                        // Posted so the flag, the listener and goneMethod run on the UI thread
                        // through the view's message queue.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops a result that arrives after the overlay was hidden, so
                                // nothing is reported for a cancelled run.
                                if (getVisibility() == View.GONE) {
                                    return;
                                }
                                mIsDownloadDone = true;

                                // mIsDownloadDone is true here, so this waits only on
                                // delayElapsed; if the delay is still pending, its runnable
                                // reports success instead.
                                if (mIsDownloadDone && delayElapsed) {
                                    if (mDownloadCallback != null) {
                                        mDownloadCallback.downloadSuc(cutEffectRes);
                                    }
                                    goneMethod();
                                }
                            }
                        });
                    }

                    @Override
                    public void error() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (getVisibility() == View.GONE) {
                                    return;
                                }
                                downError();
                            }
                        });
                    }

                    @Override
                    public void progress(int prg, int total) {
                        // Forwarded straight away on the thread that save calls it from, unlike
                        // down() and error(), which are posted.
                        if (mDownloadCallback != null) {
                            mDownloadCallback.progress(prg, total);
                        }
                        mPrgText.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rounds the fraction to two places, then scales to a whole
                                // percent: prg 3 of total 8 gives 0.375, rounded half-up to 0.38,
                                // shown as "38%".
                                BigDecimal fraction = new BigDecimal((float) prg / total);
                                BigDecimal percent = new BigDecimal(100 * fraction.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                                int prgTimes = new Double(percent.doubleValue()).intValue();
                                mPrgText.setText(String.valueOf(prgTimes) + "%");
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown by save itself is handled like a reported error: the overlay
                // hides and downloadError is sent.
                downError();
            }
        }
    };
}
