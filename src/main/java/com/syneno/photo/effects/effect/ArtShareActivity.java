/*
 * Shows a finished result (a photo decoded from a path, or a video that is either exported now
 * from an effect description or was already recorded) and lets the user enlarge or play it and
 * send it to other apps. onCreate reads the intent extras and picks the photo or video path, then
 * initView finds the views and initNativeAd fills the ad slot. A video export runs through
 * SGEffectToMp4 with a listener whose callbacks are moved onto the UI thread; on success
 * hideGifAndShowVideoPreview shows a thumbnail and wires the share buttons. mShareFilePath,
 * mShareBmp, mp4Exporter and mIsVideoSaveDone are shared across these steps, and back and home
 * read the last two to ask for confirmation before leaving an unfinished export.
 */
package com.syneno.photo.effects.effect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.miribex.face.rate.LibRate2RateController;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.syneno.photo.effects.ArtHomeActivity;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.powers.AdConfig;
import com.syneno.photo.effects.powers.utils.ToastUtils;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;
import com.syneno.photo.effects.powers.view.SaveProgressView;
import com.norratec.sggl.core.SGEffectToMp4;
import com.norratec.sggl.core.SGWorkListener;

import java.io.File;
import java.io.IOException;

import org.cyvirix.sysutillib.otherapp.OtherApp;
import org.cyvirix.sysutillib.packages.OtherAppPackages;
import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;

public class ArtShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only when an export starts. While it is null, back and home take no account of a pending
     * video, and onDestroy cancels through it.
     */
    public SGEffectToMp4 mp4Exporter;
    /**
     * Intent extra key for the effect description path, which is passed as the first argument of
     * exportAsyn.
     */
    public static final String IN_EFFECT_NEW_JSON_PATH = "effect_path";
    public String effectPath;
    /**
     * Intent extra key for the output path. For a photo it is replaced by "keyShareBmpPath", and
     * for an already recorded video by "keyShareVideoPath".
     */
    public static final String OUT_PUT_FILE = "out_path";
    private ImageView mShareBmpPreview;
    private String mShareFilePath;
    private Bitmap mShareBmp;
    /**
     * Result code set before every exit path: back, home, failed export and unreadable photo.
     */
    private static final int SHARE_RESULT = 1;
    private ImageView mBigBmpPreview;
    private View mTouchMaskView;
    /**
     * Zoom factor and absolute pivot (in the big preview's own pixels), computed on the first zoom
     * and reused by both directions; a null mPivot means not computed yet.
     */
    private float mScaleRatio;
    private float[] mPivot;
    private TextView mSavedTxt;
    /**
     * Created with the activity, so delayed runnables posted here run on the UI thread.
     */
    public Handler handler = new Handler();
    private boolean mIsShareVideo = false;
    /**
     * Becomes true only once the exported or recorded video is on screen; until then back and home
     * ask for confirmation.
     */
    private boolean mIsVideoSaveDone = false;
    private PowerDialogContoraller mPowerDialogContoraller = new PowerDialogContoraller();
    private TextView mTvSavePath;
    private ImageView pre_icon_showbig;
    public FrameLayout nativeAdContainer;

    /**
     * Does nothing without a usable bitmap, so a video with no readable frame leaves the preview,
     * the mask and the path text without listeners or content.
     */
    private void initPreviewFor(ImageView sharePreview) {
        if (mShareBmp != null && !mShareBmp.isRecycled()) {
            mTouchMaskView.setOnClickListener(this);
            sharePreview.setImageBitmap(mShareBmp);
            sharePreview.setOnClickListener(this);

            mTvSavePath.setText("Save To:" + mShareFilePath);
        }
    }

    /**
     * While a video is still being saved, asks through the dialog instead of leaving; otherwise
     * finishes with SHARE_RESULT.
     */
    private void backImpl() {
        if (mp4Exporter == null) {
            setResult(SHARE_RESULT);
            finish();
        }

        if (mIsShareVideo && !mIsVideoSaveDone) {
            backOrHomeDialogForVideo(false);
        } else {
            setResult(SHARE_RESULT);
            finish();
        }
    }

    /**
     * The dialog appears only if an export exists and has not finished. Its positive button
     * cancels and finishes for back, but only navigates for home, leaving cancellation to
     * onDestroy. The negative and back-key callbacks do nothing, so the screen stays as it is.
     */
    private void backOrHomeDialogForVideo(final boolean home) {
        if (mPowerDialogContoraller == null) {
            return;
        }
        if (mp4Exporter != null && !mIsVideoSaveDone) {
            mPowerDialogContoraller.showSaveBackDialog(this, new PowerDialogContoraller.OnDialogBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    if (home) {
                        startHomeAct();
                    } else {
                        cancelSaveVideo();
                        setResult(SHARE_RESULT);
                        finish();
                    }
                }

                @Override
                public void negativeBtnCilck() {

                }

                @Override
                public void onKeyBack() {

                }
            });
        }
    }

    private void cancelSaveVideo() {
        if (mp4Exporter != null) {
            mp4Exporter.cancle();
        }
    }

    /**
     * Needs the big preview to be laid out, because it reads getWidth and the on-screen location;
     * it is only reached from click and back handlers. Example: view width 600 and a 1000x800
     * bitmap give height 480; on a 1080x1920 screen the ratios are 1.8 and 4.0, so the scale is
     * 1.8. The target rectangle is 1080x864 at (0, 528); with the view at (240, 300) the needed
     * shift is (-240, 228), and that gives pivot (300, -285).
     */
    private void computeScaleRatioAndPivot() {
        if (mShareBmp == null || mShareBmp.isRecycled()) {
            return;
        }

        int viewWidth = mBigBmpPreview.getWidth();
        // The height/width ratio of the bitmap gives the view height that keeps the image
        // undistorted at the current width.
        float bmpRatio = (mShareBmp.getHeight() * 1.f) / mShareBmp.getWidth();
        int viewHeight = (int) (bmpRatio * viewWidth);
        ViewGroup.LayoutParams layoutParams = mBigBmpPreview.getLayoutParams();
        layoutParams.height = viewHeight;
        mBigBmpPreview.setLayoutParams(layoutParams);
        mBigBmpPreview.setImageBitmap(mShareBmp);

        float screenWidth = ScreenInfoUtil.screenWidth(this);
        float screenHeight = ScreenInfoUtil.screenHeight(this);
        float widthRatio = screenWidth / mBigBmpPreview.getWidth();
        float heightRatio = screenHeight / viewHeight;
        // The smaller ratio makes the enlarged image fit the screen in both directions.
        mScaleRatio = Math.min(widthRatio, heightRatio);
        float dstWidth = mBigBmpPreview.getWidth() * mScaleRatio;
        float dstHeight = viewHeight * mScaleRatio;
        float dstLeft = Math.round((screenWidth - dstWidth) * 0.5f);
        float dstTop = Math.round((screenHeight - dstHeight) * 0.5f);
        int[] realLocation = new int[2];
        mBigBmpPreview.getLocationOnScreen(realLocation);
        float realLeft = realLocation[0];
        float realTop = realLocation[1];
        float tranXToFinalPos = dstLeft - realLeft;
        float tranYToFinalPos = dstTop - realTop;
        float srcPostLeft = 0.f;
        float srcPostTop = 0.f;
        // The view's own top-left (0,0) is the point that must move by the computed shift.
        mPivot = getScalePivot(new float[]{srcPostLeft, srcPostTop}, new float[]{tranXToFinalPos, tranYToFinalPos}, mScaleRatio);
    }

    /**
     * Solves p in dst = p + s·(src − p), so scaling by s about p carries src onto dst: p = (dst −
     * s·src)/(1 − s). At s == 1 no pivot can shift anything, so (0,0) is returned and the division
     * by zero is avoided.
     */
    private float[] getScalePivot(float[] src, float[] dst, float scaleValue) {
        float[] pivot = new float[2];
        if (scaleValue != 1.f) {
            pivot[0] = (dst[0] - src[0] * scaleValue) / (1 - scaleValue);
            pivot[1] = (dst[1] - src[1] * scaleValue) / (1 - scaleValue);
        }
        return pivot;
    }

    /**
     * Besides testing, it shows an error toast and finishes the activity when the bitmap is null
     * or recycled, so callers must stop after a true result.
     */
    private boolean isBitmapRecycled(Bitmap bitmap) {
        final boolean isRecycled = bitmap == null || bitmap.isRecycled();
        if (isRecycled) {
            Toast.makeText(this, "Sorry,share error!", Toast.LENGTH_SHORT).show();
            setResult(SHARE_RESULT);
            finish();
        }
        return isRecycled;
    }

    /**
     * Share buttons are wired first, then the preview; the "saved" label is shown last.
     */
    private void doSaveDoneAction(ImageView sharePreview, TextView savedTxt) {
        setShareOthersListener();
        initPreviewFor(sharePreview);
        savedTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after a successful export, or for a video the editor has already recorded. When no
     * frame can be read, the thumbnail is null and the preview stays empty, while the share
     * buttons are still wired.
     */
    private void hideGifAndShowVideoPreview() {
        saveProgressView.close();
        pre_icon_showbig.setVisibility(View.VISIBLE);
        mShareBmp = getVideoThumbnail(mShareFilePath);
        doSaveDoneAction(mShareBmpPreview, mSavedTxt);
    }

    /**
     * Mirrors backImpl, but navigates to the home screen, asking first if a video export is
     * unfinished.
     */
    private void homeImpl() {
        if (mp4Exporter == null) {
            finish();
        }
        if (mIsShareVideo && !mIsVideoSaveDone) {
            backOrHomeDialogForVideo(true);
        } else {
            startHomeAct();
        }

    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        mSavedTxt = findViewById(R.id.txt_saved);
        mBigBmpPreview = findViewById(R.id.iv_share_big_bmp_preview);

        mTouchMaskView = findViewById(R.id.touch_event_mask_view);
        pre_icon_showbig = findViewById(R.id.pre_icon_showbig);
        mShareBmpPreview = findViewById(R.id.bmp_preview);
        mTvSavePath = findViewById(R.id.txt_save_path);

        // For a video the share buttons are not wired here; they wait until
        // hideGifAndShowVideoPreview runs after the export or the posted runnable. A photo is
        // already decoded, so it is wired at once.
        if (mIsShareVideo) {
            pre_icon_showbig.setVisibility(View.GONE);
            pre_icon_showbig.setImageResource(R.drawable.art_icon_share_glass1);
            findViewById(R.id.btn_share_tiktok).setVisibility(View.VISIBLE);
        } else {
            pre_icon_showbig.setImageResource(R.drawable.art_icon_share_glass);
            findViewById(R.id.btn_share_tiktok).setVisibility(View.GONE);
            doSaveDoneAction(mShareBmpPreview, mSavedTxt);
        }
    }


    @Override
    public void onBackPressed() {
        // While the enlarged preview is visible, back shrinks it instead of leaving.
        if (mBigBmpPreview.getVisibility() == View.VISIBLE) {
            performZoomInAnim();
            return;
        }
        backImpl();
    }

    /**
     * Runs the zoom in reverse, from mScaleRatio down to 1, around the same pivot so the image
     * returns to its original spot.
     */
    private void performZoomInAnim() {
        mTouchMaskView.setVisibility(View.GONE);
        mBigBmpPreview.setVisibility(View.INVISIBLE);
        if (mPivot == null) {
            computeScaleRatioAndPivot();
        }
        Animation scaleAniM = new ScaleAnimation(mScaleRatio, 1.0f, mScaleRatio, 1.0f, mPivot[0], mPivot[1]);
        scaleAniM.setDuration(300);
        mBigBmpPreview.setAnimation(scaleAniM);
        scaleAniM.start();
    }

    private void performZoomOutAnim() {
        mTouchMaskView.setVisibility(View.VISIBLE);
        mBigBmpPreview.setVisibility(View.VISIBLE);
        if (mPivot == null) {
            computeScaleRatioAndPivot();
        }
        Animation scaleAniM = new ScaleAnimation(1.f, mScaleRatio, 1.f, mScaleRatio, mPivot[0], mPivot[1]);
        scaleAniM.setDuration(300);
        // Keeps the enlarged transform after the 300 ms, because the view's layout stays at its
        // original size.
        scaleAniM.setFillAfter(true);
        mBigBmpPreview.setAnimation(scaleAniM);
        scaleAniM.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_home:
                homeImpl();
                break;
            case R.id.touch_event_mask_view:
                performZoomInAnim();
                break;
            case R.id.bmp_preview:
                // A video preview opens an external player; a photo preview is enlarged in place.
                if (mIsShareVideo) {
                    toVideoPlayer();
                } else {
                    performZoomOutAnim();
                }
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_share_instagram:
                toOtherApp(OtherAppPackages.instagramPackage, mShareFilePath);
                break;
            case R.id.btn_share_facebook:
                toOtherApp(OtherAppPackages.facebookPackage, mShareFilePath);
                break;
            case R.id.btn_share_more:
                // An empty package leaves the send intent unbound, so any app that accepts the
                // type can handle it.
                toOtherApp("", mShareFilePath);
                break;
            case R.id.btn_share_snapchat:
                toOtherApp("com.snapchat.android", mShareFilePath);
                break;
            case R.id.btn_share_twitter:
                toOtherApp(OtherAppPackages.twitterPackage, mShareFilePath);
                break;
            case R.id.btn_share_tiktok:
                toOtherApp("com.zhiliaoapp.musically", mShareFilePath);
                break;
            default:
                break;
        }
    }

    private void setShareOthersListener() {
        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);
        findViewById(R.id.btn_share_snapchat).setOnClickListener(this);
        findViewById(R.id.btn_share_twitter).setOnClickListener(this);
        findViewById(R.id.btn_share_tiktok).setOnClickListener(this);
    }

    /**
     * Decodes only when there is no usable bitmap yet. Any Throwable from decoding, including
     * running out of memory, leaves mShareBmp null, and isBitmapRecycled then closes the screen.
     */
    private void showPhotoPreview(Intent intent) {
        mShareFilePath = intent.getStringExtra("keyShareBmpPath");
        if (mShareBmp == null || mShareBmp.isRecycled()) {
            try {
                mShareBmp = BitmapFactory.decodeFile(mShareFilePath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public SaveProgressView saveProgressView;

    private void showVideoSaveGifAndSave() {
        saveProgressView.setVisibility(View.VISIBLE);
        starSaveToMp4();
    }

    /**
     * Shows the failure toast on the application context, so it stays visible after this activity
     * finishes.
     */
    private void saveToMp4Fail() {
        ToastUtils.showCenterToast(getApplicationContext(), "Video saving failed, please try again");
        setResult(SHARE_RESULT);
        finish();
    }

    private void starSaveToMp4() {
        final TextView textView = findViewById(R.id.textView2);

        mp4Exporter = new SGEffectToMp4(this);

        // Exporter callbacks are moved onto the UI thread with runOnUiThread before touching
        // views.
        SGWorkListener listener = new SGWorkListener() {
            @Override
            public void progressUpdate(final int progress, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveProgressView.setProgressValue(progress);
                    }
                });

            }

            @Override
            public void done(final Boolean success, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The 700 ms delay keeps the finished progress visible before it is
                            // replaced by the preview. mIsVideoSaveDone is set only after that, so
                            // back and home still prompt during the delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideGifAndShowVideoPreview();
                                    scanFileSys(mShareFilePath);
                                    mIsVideoSaveDone = true;
                                }
                            }, 700);
                        } else {
                            saveToMp4Fail();
                        }

                    }
                });

            }

            // A cancelled export only resets the progress bar; the screen stays open.
            @Override
            public void cancelled(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveProgressView.setProgressValue(0);
                    }
                });
            }
        };

        try {
            // exportAsyn reports through the listener; only an exception thrown while starting is
            // handled here, and it takes the same failure path.
            mp4Exporter.exportAsyn(effectPath, mShareFilePath, listener);
        } catch (Exception e) {
            e.printStackTrace();
            saveToMp4Fail();
        }

    }

    /**
     * Asks the media scanner to index the new video so other apps can find it; any error is
     * ignored.
     */
    private void scanFileSys(String filePath) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath}, null, null);
        } catch (Throwable e) {

        }
    }

    /**
     * Fades the view from transparent to opaque over 500 ms.
     */
    private void startAlphaAnim(View view) {
        ObjectAnimator mShowAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        mShowAnim.setDuration(500);
        mShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
            }
        });
        mShowAnim.start();
    }

    private void startHomeAct() {
        try {
            setResult(SHARE_RESULT);
            Intent intent = new Intent(this, ArtHomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a home activity already in the task and clears
            // everything above it; the "shared" extra goes to that instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("shared", true);
            startActivity(intent);
            // Zero animations make the switch to home instant.
            overridePendingTransition(0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toOtherApp(String packageName, String filePath) {
        File photoFile = new File(filePath);
        if (!photoFile.exists()) {
            return;
        }

        String type = "";
        // The MIME type comes from the text after the last dot, for example "out/a.mp4" gives
        // "mp4" and then "video/mp4". With no dot the whole path is looked up and the type can be
        // null.
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The file is exposed through this app's FileProvider with a content URI and read/write
        // grants, not as a plain file path.
        Uri phoneUri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", photoFile);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, phoneUri);

        // The intent is bound to the target package only if that app is installed; otherwise it
        // falls back to any matching app.
        if (packageName != null && packageName.length() > 0 && OtherApp.isInstalled(this, packageName)) {
            shareIntent.setPackage(packageName);
        }

        // A missing handler or any other start failure is silently ignored.
        try {
            startActivity(shareIntent);
        } catch (Exception ex) {
        }

    }

    /**
     * Opens the saved video in any viewer, always using the type "video/mp4", and returns quietly
     * if the file is missing.
     */
    private void toVideoPlayer() {
        File shareVideo = new File(mShareFilePath);
        if (!shareVideo.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri phoneUri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", shareVideo);
        intent.setDataAndType(phoneUri, "video/mp4");
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.art_activity_share_2);
        Intent intent = getIntent();
        // Everything after setContentView sits in one try, so any failure is only logged and the
        // screen may stay partly set up.
        try {

            if (intent != null) {
                mIsShareVideo = intent.getBooleanExtra("key_share_video", false);
                Bundle extras = intent.getExtras();
                effectPath = extras.getString(ArtShareActivity.IN_EFFECT_NEW_JSON_PATH);
                mShareFilePath = extras.getString(ArtShareActivity.OUT_PUT_FILE);

                if (mIsShareVideo) {
                    // saveProgressView is found before the export starts, because the export's
                    // callbacks update it.
                    saveProgressView = findViewById(R.id.save_gif);
                    // a video the editor has recorded already: nothing to export, it is shown as
                    // after an export, once the views are found below
                    String recorded = intent.getStringExtra("keyShareVideoPath");
                    if (recorded != null) {
                        mShareFilePath = recorded;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideGifAndShowVideoPreview();
                                mIsVideoSaveDone = true;
                            }
                        });
                    } else {
                        // The export starts before initView; its callbacks are posted to the UI
                        // thread, so they land after onCreate has found the views.
                        showVideoSaveGifAndSave();
                    }
                } else {
                    showPhotoPreview(intent);
                    if (isBitmapRecycled(mShareBmp)) {
                        // The activity is already finishing here, so view setup, the ad and the
                        // rate dialog are skipped.
                        return;
                    }
                }
            }
            initView();

            initNativeAd();

            //Rate Dialog
            LibRate2RateController.getInstance(getApplicationContext()).showRateDialog(LibRate2RateController.getDefaultRateParam(), this, getString(R.string.app_name), "mailto:feedback@mail.example");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the ad slot, then requests an ad only when the subscription state is exactly FALSE; a
     * null (not yet known) state shows none.
     */
    public void initNativeAd() {
        nativeAdContainer = findViewById(R.id.natvie_container);
        nativeAdContainer.removeAllViews();

        if (Boolean.FALSE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())) {
            BoxNatvieAdManager.getInstance(this, AdConfig.getShareNativeFirebasePid()).showAd(this, nativeAdContainer, 5000, R.layout.native_ad_style, new BoxNatvieAdManager.NativeAdMangerShowAdListener() {
                @Override
                public void showSucc() {

                }

                @Override
                public void reloadAd() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdColse() {

                }

                @Override
                public void showFail(int failcode) {
                }
            });
        }
    }

    /**
     * Reads a representative frame of the video and returns null when the source cannot be opened
     * or no frame exists. The retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Cancels a running export when the screen is destroyed, which also covers leaving through
     * home without the dialog's cancel.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (mp4Exporter != null) {
            mp4Exporter.cancle();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
