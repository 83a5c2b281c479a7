/*
 * Previews a downloadable cut-out effect and controls entry to photo selection through
 * subscription, a rewarded ad or a purchase. onCreate reads the effect resource from the intent
 * and wires the views. It then either starts the GL scene load, if the content is already on disk,
 * or starts a download. LoadHelper runs that load only once the content is present and the window
 * has first gained focus. A successful load makes doLoadedAction start looped playback and cache
 * the model list. The Go tap checks download, subscription, lock and reward state, hands the model
 * list to ProcessCmdManager and opens a photo selector; ad and billing callbacks re-enter that
 * path by simulating a Go click.
 */
package com.syneno.photo.effects.powers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.levelad.rewardad.RewardAdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.syneno.photo.effects.ArtCutResDownloadView;
import com.syneno.photo.effects.ArtHomeActivity;
import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCutOutPhotoSelector;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.powers.preprocess.ProcessCmdManager;
import com.syneno.photo.effects.powers.utils.ToastUtils;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;
import com.syneno.photo.effects.powers.view.VideoInfoBoxView;
import com.syneno.photo.effects.purchase.PurchaseActivity;
import com.syneno.photo.effects.ui.MultiModelPhotoSelector;
import com.syneno.photo.effects.utils.MakingPopDialogUtils;
import com.syneno.photo.effects.utils.NetWorkUtil;
import com.syneno.photo.effects.utils.SSPointEvent;
import com.norratec.sggl.core.SGGLView;
import com.norratec.sggl.core.SGModelList;
import com.norratec.sggl.core.SGPlayerManager;
import com.norratec.sggl.core.SGWorkListener;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PowerPreviewActivity extends AppCompatActivity {

    /**
     * Effect resource from the "effect_res" extra, read by nearly every step that follows.
     */
    private ArtCutEffectRes mCutEffectRes = null;

    /**
     * The Go container; its listener is the only path into making, and ad and billing callbacks
     * call performClick on it to retry that path.
     */
    private View mGoView;

    /**
     * Taken from previewView only after a successful load, so it is null before then and the pause
     * and resume helpers do nothing.
     */
    public SGPlayerManager playerManager;
    /**
     * Cleared on the first focus gain so the focus-gated load is triggered only once.
     */
    public boolean isFirstFocus = true;

    private LoadHelper mLoadHelper = new LoadHelper();

    public SGGLView previewView;
    public SGModelList modelList;
    public ImageView playIconView;
    public ImageView previewGifView;
    public ArtCutResDownloadView downloadView;
    public TextView effectNameText;
    public VideoInfoBoxView infoBoxView;
    public View adLoadingView;
    public PowerDialogContoraller dialogController = new PowerDialogContoraller();
    /**
     * Milliseconds handed to the download view, both on the first start and on a retry.
     */
    public int downloadTimeout = 5000;
    /**
     * Forwarded to the download view on each start; set false only for subscribed users.
     */
    public boolean isAdRequired = true;
    /**
     * Whether the current rewarded ad granted its reward. Ad callbacks set it, onResume and
     * loadingAndShowAd clear it, and the Go tap reads it to skip the lock check.
     */
    private boolean isUserEarned = false;
    /**
     * Rebuilt by each showStartDialog call around the shared dialogView.
     */
    public AlertDialog billingDialog;
    /**
     * Inflated once by initDialogView and reused for every billing dialog.
     */
    private View dialogView;
    /**
     * Registered in onCreate only for users who are not subscribed; the billing dialog uses it to
     * open the purchase screen.
     */
    public ActivityResultLauncher<Intent> billingResultLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_preview);


        // Must be read before initView, because setScaleTypeFor sizes the views from this
        // resource.
        mCutEffectRes = (ArtCutEffectRes) getIntent().getSerializableExtra("effect_res");

        initView();
        initData();

        // Only an explicit TRUE counts as subscribed here; a null or FALSE value takes the else
        // branch.
        if(Boolean.TRUE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())){
            //subscribed
            isAdRequired = false;
            findViewById(R.id.tv_ad_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_watch_ad_tip).setVisibility(View.GONE);
        }else{
            //not subscribe
            if(mCutEffectRes.getIs_lock() == 0){
                //free
                findViewById(R.id.tv_ad_tip).setVisibility(View.GONE);
                findViewById(R.id.tv_watch_ad_tip).setVisibility(View.GONE);
            }
            isAdRequired = true;
            // Registered during onCreate, before the activity starts, as the result API requires.
            billingResultLauncher = this.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if(result.getResultCode() == Activity.RESULT_OK) {
                                try {
                                    Intent data = result.getData();
                                    // A successful purchase is signalled by this boolean extra;
                                    // the Go click is then replayed. A missing result intent
                                    // throws here and is caught, so nothing happens.
                                    if(data.getBooleanExtra("billing_result",false)){
                                        //click because already success billing
                                        getGoView(PowerPreviewActivity.this).performClick();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

            // Starts loading a reward ad ahead of any Go tap, so that showAd later has one to
            // show.
            getRewardAdManager().load(this,null);
        }

    }

    private void initView() {
        downloadView = findViewById(R.id.view_preview_downloading);
        downloadView.setDownLoadCallback(new DownloadHelper());
        effectNameText = findViewById(R.id.preview_effect_name);
        ((ImageButton) findViewById(R.id.preview_back)).setOnClickListener(new BackClickHelper());
        mGoView = findViewById(R.id.preveiw_go_container);
        mGoView.setOnClickListener(new GoClickHelper());
        playIconView = findViewById(R.id.icon_paly_video);
        previewView = findViewById(R.id.view_preview_sggl);
        previewGifView = findViewById(R.id.preview_gif_container);
        infoBoxView = findViewById(R.id.preview_effect_info);
        previewView.operationMode = SGGLView.OPERATION_BROWSE;
        // Needs previewGifView and previewView already found, since it configures both.
        setScaleTypeFor(mCutEffectRes);

        adLoadingView = findViewById(R.id.ad_loading_or_show_progress);
        // Hidden until reloadAd shows it while an ad is being fetched.
        adLoadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (previewView != null) {

            try {
                // Errors while finishing the GL view are swallowed. The field is nulled so that
                // handlers which null-check it skip their work.
                previewView.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

            previewView = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumePlay();
        // The reward flag is cleared on every resume.
        isUserEarned = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        pausePlay();
    }


    private void initData() {
        // With no resource the screen stays unpopulated and no load or download starts.
        if (mCutEffectRes == null) {
            return;
        }

        effectNameText.setText(mCutEffectRes.getResName());

        infoBoxView.setArtCutEffectRes(mCutEffectRes);
        // The info box is refreshed again once the GL load succeeds.
        infoBoxView.initOrUpdateAllInfo(previewView);

        loadGifOrBitmapFor(mCutEffectRes);

        // When the content is on disk, the item is marked downloaded and a load is attempted. It
        // runs now only if focus has already arrived; otherwise onWindowFocusChanged triggers it.
        if (mCutEffectRes.isContentExits(this)) {
            hidePreviewGif();
            findViewById(R.id.view_loading_container).setVisibility(View.VISIBLE);
            mLoadHelper.setIsDownload(true);
            mLoadHelper.doLoadWithStatusContorl();
        } else {
            // Otherwise the image placeholder stays up while downloading, and downloadSuc
            // continues the load.
            findViewById(R.id.view_downloading_container).setVisibility(View.VISIBLE);
            loadGifOrBitmapFor(mCutEffectRes);
            downloadView.startDownload(mCutEffectRes, downloadTimeout, isAdRequired);
        }

        // The touch listener only toggles playback; it returns false, so the view still gets the
        // event.
        previewView.setOnTouchListener(new OnSGGViewTouchClick());
    }


    /**
     * Toggles play/pause of an mp4 preview when the preview view is touched down.
     */
    public class OnSGGViewTouchClick implements View.OnTouchListener {

        /**
         * Only mp4 exports toggle. Before a successful load playerManager is null and taps do
         * nothing.
         */
        private void managerPlayOrPause() {

            if (previewView == null) {
                return;
            }

            if (!previewView.exportTypeIsMp4()) {
                return;
            }

            if (playerManager == null) {
                return;
            }

            // play states: 0 and 2 resume, 1 pauses
            switch (playerManager.getPlayState()) {
                case SGPlayerManager.PLAYSTATE_NOTPLAY:
                case SGPlayerManager.PLAYSTATE_PAUSE:
                    resumePlay();
                    break;
                case SGPlayerManager.PLAYSTATE_PLAYING:
                    pausePlay();
                    break;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    managerPlayOrPause();
                    break;
                default:
            }
            // Returning false leaves the event unconsumed.
            return false;
        }
    }

    /**
     * @description GL效果展示Load助手器
     */
    public class LoadHelper {

        /**
         * isDownload and isFocused are the two preconditions for the GL load, and they can arrive
         * in either order. isLoadSuccess becomes true only after the load completes, and the Go
         * tap waits for it.
         */
        public boolean isLoadSuccess, isFocused, isDownload;

        private void setIsLoadSuccess(boolean new_value) {
            isLoadSuccess = new_value;
        }

        public boolean getIsLoadSuccess() {
            return isLoadSuccess;
        }

        public boolean getIsFocused() {
            return isFocused;
        }

        public void setIsFocused(boolean new_value) {
            this.isFocused = new_value;
        }

        public void setIsDownload(boolean new_value) {
            this.isDownload = new_value;
        }

        public boolean getIsDownload() {
            return isDownload;
        }

        /**
         * Called from both the download and focus events, so whichever arrives second starts the
         * load. For example, a download that finishes before focus does nothing here, and the
         * later focus event runs the load.
         */
        public void doLoadWithStatusContorl() {
            if (isDownload && isFocused) {
                hidePreviewGif();
                doLoadGGLView();
            }
        }

        public void doLoadGGLView() {
            // The scene JSON path is derived from the current effect resource by FileConfig.
            String path = FileConfig.getCutEffectResJsonPath(
                    PowerPreviewActivity.this, getCutEffectRes(PowerPreviewActivity.this));
            try {
                previewView.setClearColor(
                        PowerPreviewActivity.this
                                .getResources().getColor(R.color.mainColor));

                // The completion is posted to the UI thread because doLoadedAction changes views.
                previewView.loadAsyn(path, new SGWorkListener() {
                    @Override
                    public void done(Boolean success, String msg) {

                        PowerPreviewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load is ignored: the loading container stays visible
                                // and isLoadSuccess stays false, so the Go tap returns early.
                                if (success) {
                                    markLoadSuccess(LoadHelper.this);
                                    doLoadedActionFrom(PowerPreviewActivity.this);
                                    if(infoBoxView!=null){
                                        infoBoxView.initOrUpdateAllInfo(previewView);
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void markLoadSuccess(LoadHelper self) {
            self.setIsLoadSuccess(true);
        }

    }

    private void doLoadedAction() {

        try {

            // The asynchronous load can finish after the activity is destroyed.
            if (isDestroyed()) {
                return;
            }

            // Looks the view up again if the field is empty, and leaves for the home screen if it
            // is still missing.
            if (previewView == null) {
                previewView = findViewById(R.id.view_preview_sggl);
            }
            if (previewView == null) {
                toHomeActivity();
                return;
            }

            previewView.portFitSmart();

            playerManager = previewView.getPlayManager();
            if (playerManager == null) {
                toHomeActivity();
                return;
            }

            // Playback loops for as long as the preview is shown.
            playerManager.setCycle(true);
            playerManager.start();

            findViewById(R.id.view_loading_container).setVisibility(View.GONE);

            // The model list is cached once; the Go tap refuses to start making while it is null.
            if (modelList == null) {
                if (previewView == null) {
                    toHomeActivity();
                    return;
                }
                modelList = previewView.getModelList();
            }

            // The play icon shows only for mp4 exports, matching the touch toggle.
            if (!previewView.exportTypeIsMp4()) {
                findViewById(R.id.icon_paly_video).setVisibility(View.GONE);
            } else {
                findViewById(R.id.icon_paly_video).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while starting playback sends the user to the home screen.
            toHomeActivity();
            String s = e.toString();
        }
    }

    private void loadGifOrBitmapFor(ArtCutEffectRes res) {
        if (res == null) {
            return;
        }

        // The URL suffix picks the decoder: "x.gif" is loaded animated, "x.jpg" as a bitmap. The
        // check is case-sensitive, so "x.GIF" is loaded as a bitmap.
        boolean isGif = res.getImgUrl().endsWith(".gif");
        RequestBuilder requestBuilder = isGif ? Glide.with(this).asGif() : Glide.with(this).asBitmap();
        requestBuilder.load(res.getImgUrl()).into(previewGifView);
    }


    private void hidePreviewGif() {
        previewGifView.setImageDrawable(null);
        previewGifView.setVisibility(View.GONE);
    }

    private void pausePlay() {
        if (playerManager != null) {
            // The play icon is shown while paused; nothing happens before a load sets
            // playerManager.
            playIconView.setVisibility(View.VISIBLE);
            playerManager.pause();
        }
    }

    private void resumePlay() {
        if (playerManager != null) {
            playIconView.setVisibility(View.GONE);
            playerManager.resume();
        }
    }

    /**
     * Sizes the GL view to cover the screen at the image's aspect. Screen 1080x2340 (0.46) with
     * image 720x1280 (0.5625) takes the else branch: height 2340, width 1316. Image 360x1080
     * (0.33) gives width 1080, height 3240. It is called only from setScaleTypeFor, which rejects
     * zero sizes.
     */
    private void setSacleRuleFor(SGGLView view, ArtCutEffectRes res) {
        if (res == null) {
            return;
        }

        float screenRatio = (float) ScreenInfoUtil.screenWidth(this) / (float) ScreenInfoUtil.screenHeight(this);
        float imageRatio = (float) res.getImageWidth() / (float) res.getImageHeight();
        ViewGroup.LayoutParams para = view.getLayoutParams();
        if (screenRatio > imageRatio) {
            para.width = ScreenInfoUtil.screenWidth(this);
            para.height = (int) (ScreenInfoUtil.screenWidth(this) / imageRatio);
        } else {
            para.height = ScreenInfoUtil.screenHeight(this);
            para.width = (int) (ScreenInfoUtil.screenHeight(this) * imageRatio);
        }
        view.setLayoutParams(para);
    }

    private void setScaleTypeFor(ArtCutEffectRes res) {
        if (res == null || res.getImageHeight() == 0 || res.getImageWidth() == 0) {
            return;
        }

        // Sizes of 720x1276 give 720/1280 = 0.5625, which takes the crop branch and resizes the GL
        // view. Sizes of 720x1275 give 0.5629, which fits the image and leaves the GL view
        // unchanged. A square 1080x1080 image also fits.
        float imageRatio = (float) res.getImageWidth() / (float) (res.getImageHeight() + 4);
        float screenRatio = 9f / 16f;
        if (imageRatio <= screenRatio) {
            previewGifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setSacleRuleFor(previewView, res);
        } else {
            previewGifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // The GL load waits for the first focus gain; later focus changes do nothing.
        if (focused && isFirstFocus) {
            isFirstFocus = false;
            mLoadHelper.setIsFocused(true);
            mLoadHelper.doLoadWithStatusContorl();
        }
    }

    //region 广告处理

    public final RewardAdManager getRewardAdManager() {
        // Looked up on every call by the effect reward placement id from AdConfig.
        return RewardAdManager.getInstance(AdConfig.getEffectRewardFirebasePid());
    }

    /**
     * Passed to showAd. Each callback hides or shows the loading view and sets isUserEarned. Where
     * the reward counts as granted, the callback replays the Go click so the lock check is
     * skipped.
     */
    private RewardAdManager.OnRewardAdManagerShowAdListener mOnAdShowListener = new RewardAdManager.OnRewardAdManagerShowAdListener() {
        @Override
        public void showFail(int errorType) {

            if (adLoadingView != null) {
                adLoadingView.setVisibility(View.GONE);
            }

            // When the ad fails to show but the network is up, the user is let through as if
            // rewarded; when offline, a toast is shown and the flag is cleared.
            if (NetWorkUtil.isNetworkAvailable(PowerPreviewActivity.this)) {
                setUserEarned(PowerPreviewActivity.this, true);
                getGoView(PowerPreviewActivity.this).performClick();//模拟点了go，直接往下走
            } else {
                Toast.makeText(PowerPreviewActivity.this, "Please check the network.", Toast.LENGTH_SHORT).show();
                setUserEarned(PowerPreviewActivity.this, false);
            }
        }

        @Override
        public void showSucc() {
            // A shown ad does not grant anything by itself; only onAdEarn sets the flag.
            setUserEarned(PowerPreviewActivity.this, false);
            if (adLoadingView != null) {
                adLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void reloadAd() {
            // Logs that no preloaded ad was ready, then shows the loading view while one is
            // fetched.
            try {
                JSONObject jo = new JSONObject();
                jo.put("item", "no_pread");
                jo.put("action_type", "reward");
                SSPointEvent.shuoEventPoint(getApplicationContext(), "ad", jo);
            } catch (Exception e) {
            }
            setUserEarned(PowerPreviewActivity.this, false);
            if (adLoadingView != null) {
                adLoadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdEarn() {
            //reward earned
            setUserEarned(PowerPreviewActivity.this, true);
        }

        @Override
        public void onAdColse() {

            if (adLoadingView != null) {
                adLoadingView.setVisibility(View.GONE);
            }

            // The reward flag decides whether Go is replayed; in either case the next ad is
            // preloaded afterwards.
            if(isUserEarned(PowerPreviewActivity.this)){
                getGoView(PowerPreviewActivity.this).performClick();//模拟点了go，直接往下走
            }else{
                Toast.makeText(PowerPreviewActivity.this, "Please watch the full video Ad to save it.", Toast.LENGTH_SHORT).show();
            }
            getRewardAdManager().load(PowerPreviewActivity.this, null);
        }

        @Override
        public void onAdTimeOut() {

            if (adLoadingView != null) {
                adLoadingView.setVisibility(View.GONE);
            }

            // A timeout is treated like a show failure: with the network up it logs the event and
            // lets the user through.
            if (NetWorkUtil.isNetworkAvailable(PowerPreviewActivity.this)) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("item", "no_show");
                    jo.put("action_type", "reward");
                    SSPointEvent.shuoEventPoint(getApplicationContext(), "ad", jo);
                } catch (Exception e) {
                }
                setUserEarned(PowerPreviewActivity.this, true);
                getGoView(PowerPreviewActivity.this).performClick();
            } else {
                Toast.makeText(PowerPreviewActivity.this, "Please check the network.", Toast.LENGTH_SHORT).show();
                setUserEarned(PowerPreviewActivity.this, false);
            }
        }
    };

    /**
     * These static accessors give the inner helpers and listeners access to private state through
     * an explicit instance.
     */
    public static LoadHelper getLoadHelper(PowerPreviewActivity self) {
        return self.mLoadHelper;
    }

    public static View getGoView(PowerPreviewActivity self) {
        return self.mGoView;
    }

    public static void doLoadedActionFrom(PowerPreviewActivity self) {
        self.doLoadedAction();
    }

    public static void hidePreviewGifFrom(PowerPreviewActivity self) {
        self.hidePreviewGif();
    }

    //GO点击助手
    public class GoClickHelper implements View.OnClickListener {

        /**
         * Prevents a second start, for example from a double tap. It is never reset, because the
         * activity finishes once making starts.
         */
        public boolean isMakingStarted = false;

        @Override
        public void onClick(View v) {

            if (getCutEffectRes(PowerPreviewActivity.this) == null) {
                return;
            }

            // Making needs the downloaded content; until then the tap only shows a toast.
            if (!getCutEffectRes(PowerPreviewActivity.this).isContentExits(PowerPreviewActivity.this)) {
                ToastUtils.showCenterToast(getApplicationContext(), "Wait a minute, the video is downloading");
                return;
            }

            //做统计
            SharedPreferences sharedPreferences =
                    getSharedPreferences(MakingPopDialogUtils.SP_NAME, Context.MODE_PRIVATE);

            //做事件埋点
            try {
                // Failures while logging the event are ignored so the tap continues.
                JSONObject jo = new JSONObject();
                jo.put("action_type", "start_making");
                SSPointEvent.shuoEventPoint(getApplicationContext(), "main", jo);
            } catch (Exception e) {
            }


            // Only an explicit FALSE enters the lock check; a null value takes the else branch
            // like a subscriber.
            if(Boolean.FALSE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())){
                //not subscribed
                if(getCutEffectRes(PowerPreviewActivity.this).getIs_lock() > 0 ){
                    //pro effect and not earn award
                    if(!isUserEarned(PowerPreviewActivity.this)){
                        // Counts locked-effect taps made without a reward in the shared
                        // preferences.
                        MakingPopDialogUtils.setClickMakingTimes(sharedPreferences);
                        pausePlay();
                        //not earn user award
                        if(MakingPopDialogUtils.dialogCanShow(getApplicationContext())){
                            initDialogView(PowerPreviewActivity.this);
                            showStartDialog(PowerPreviewActivity.this);

                            MakingPopDialogUtils.setMakingDialogShowTimes(sharedPreferences);
                        }else {
                            loadingAndShowAd();
                        }
                        // This tap ends here; a reward or purchase comes back through performClick
                        // on the Go view.
                        return;
                    }
                }
            }else{
                //subscribed
                pausePlay();
            }

            //if is loadSuccess.
            if (!getLoadHelper(PowerPreviewActivity.this).getIsLoadSuccess()) {
                return;
            }

            if (modelList == null) {
                ToastUtils.showCenterToast(getApplicationContext(), "error, please try again later");
                return;
            }

            if (isMakingStarted) {
                return;
            }

            // Set before leaving, so a repeated click in the meantime returns early.
            isMakingStarted = true;

            ProcessCmdManager processCmdManager = ProcessCmdManager.getInstance();
            int modelNum = modelList.getModelNum();
            // The model list is handed to the shared ProcessCmdManager for the next screens.
            processCmdManager.setEffectProcessList(modelList);

            boolean isMp4 = false;
            if (previewView != null) {
                isMp4 = previewView.exportTypeIsMp4();
            }
            //画图控制
            Intent goGLViewIntent;

            // With a loader JSON the multi-model selector opens; otherwise the cut-out selector
            // opens and also receives the model count. Both get the resource and the mp4 flag.
            if (getCutEffectRes(PowerPreviewActivity.this).isLoaderJsonExits(PowerPreviewActivity.this)) {
                goGLViewIntent = new Intent(PowerPreviewActivity.this, MultiModelPhotoSelector.class);
                //将effectRes传入到下一个界面
                goGLViewIntent.putExtra("effect_res", getCutEffectRes(PowerPreviewActivity.this));
            } else {
                goGLViewIntent = new Intent(PowerPreviewActivity.this, ArtCutOutPhotoSelector.class);
                goGLViewIntent.putExtra("effect_res", getCutEffectRes(PowerPreviewActivity.this));
                goGLViewIntent.putExtra("model_num", modelNum);
            }

            goGLViewIntent.putExtra("is_mp4", isMp4);
            PowerPreviewActivity.this.startActivity(goGLViewIntent);
            // Finished so that Back from the selector does not return to this preview.
            PowerPreviewActivity.this.finish();
        }
    }

    /**
     *  @description 下载过程助手
     */
    public class DownloadHelper implements ArtCutResDownloadView.DownloadCallback {

        @Override
        public void progress(int dl, int total) {
        }

        @Override
        public void downloadError() {
            // A failed download opens a dialog offering a retry or an exit.
            showDownloadFailDialogFrom(PowerPreviewActivity.this);
        }

        @Override
        public void downloadSuc(ArtCutEffectRes mEffectRes) {
            // Marks the item downloaded and attempts the load; it runs now only if focus already
            // arrived. The loading container stays visible until doLoadedAction hides it.
            getLoadHelper(PowerPreviewActivity.this).setIsDownload(true);
            getLoadHelper(PowerPreviewActivity.this).doLoadWithStatusContorl();
            PowerPreviewActivity.this.findViewById(R.id.view_loading_container).setVisibility(View.VISIBLE);
        }
    }

    private void showDownloadFailDialog() {
        if (dialogController != null) {
            // The positive button retries with the same timeout and ad flag; the negative button
            // or Back finishes the activity.
            dialogController.showDownloadFailDialog(this, new PowerDialogContoraller.OnDialogBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    redoDownloadFrom(PowerPreviewActivity.this);
                }

                @Override
                public void negativeBtnCilck() {
                    PowerPreviewActivity.this.finish();
                }

                @Override
                public void onKeyBack() {
                    PowerPreviewActivity.this.finish();
                }
            });
        }
    }

    private void ReDoDownload() {
        // Does nothing when either the download view or the resource is missing.
        if (downloadView != null && mCutEffectRes != null) {
            downloadView.startDownload(mCutEffectRes,downloadTimeout, isAdRequired );
        }
    }

    public static void redoDownloadFrom(PowerPreviewActivity self) {
        self.ReDoDownload();
    }

    public static void showDownloadFailDialogFrom(PowerPreviewActivity self) {
        self.showDownloadFailDialog();
    }

    private void toHomeActivity() {
        try {
            Intent intent = new Intent(this, ArtHomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing home activity to the front, removes the
            // activities above it and delivers this intent to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("preview", true);
            this.startActivity(intent);
            // The switch happens without a transition animation.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region 点击事件类
    public class BackClickHelper implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {

        // While the content is still missing, for example mid-download, Back asks to confirm
        // cancelling.
        if(mCutEffectRes!=null && !mCutEffectRes.isContentExits(this)){
            showDownloadCancelDialog();
            return;
        }

        // While an ad is loading, Back tells the manager the user cancelled and hides the loading
        // view instead of leaving.
        if (adLoadingView != null && adLoadingView.getVisibility() == View.VISIBLE) {
            //is loading
            RewardAdManager rewardAdManager = getRewardAdManager();
            if (rewardAdManager != null) {
                rewardAdManager.setUserCancel(true);
            }
            if (adLoadingView != null) {
                adLoadingView.setVisibility(View.GONE);
            }
            return;
        }

        super.onBackPressed();
    }

    private void showDownloadCancelDialog() {
        if (dialogController != null) {
            // Both confirming and pressing Back in the dialog finish the activity.
            dialogController.showDownloadCancelDialog(this, new PowerDialogContoraller.OnNoFaceNextCilckListener() {
                @Override
                public void nextBtnCilck() {
                    PowerPreviewActivity.this.finish();
                }

                @Override
                public void onKeyBack() {
                    PowerPreviewActivity.this.finish();
                }
            });
        }
    }

    //endregion

    private void loadingAndShowAd() {

        // Cleared first, so only callbacks from this ad can grant the reward.
        isUserEarned = false;

        if (!NetWorkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "Please check the network.", Toast.LENGTH_SHORT).show();
            return;
        }

        RewardAdManager rewardAdManager = getRewardAdManager();
        if (rewardAdManager == null) {
            return;
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("item", "should_show");
            jo.put("action_type", "reward");
            SSPointEvent.shuoEventPoint(getApplicationContext(), "ad", jo);
        } catch (Exception e) {
        }

        // Wait limit in milliseconds handed to showAd.
        final long timeout = 15000;
        rewardAdManager.showAd(this, timeout, mOnAdShowListener);
    }

    public static void loadingAndShowAdFrom(PowerPreviewActivity self) {
        self.loadingAndShowAd();
    }


    public static boolean isUserEarned(PowerPreviewActivity self) {
        return self.isUserEarned;
    }

    /**
     * Returns the value it stores, so callers can use the assignment inline.
     */
    public static boolean setUserEarned(PowerPreviewActivity self, boolean earned) {
        self.isUserEarned = earned;
        return earned;
    }


    public static ArtCutEffectRes getCutEffectRes(PowerPreviewActivity self) {
        return self.mCutEffectRes;
    }

    public static void pausePlayFrom(PowerPreviewActivity self) {
        self.pausePlay();
    }

    public static void resumePlayFrom(PowerPreviewActivity self) {
        self.resumePlay();
    }

    //region 预览时的支付
    public final void initDialogView(Activity activity) {
        try {
            // Inflated only once; the click listeners keep the activity passed on that first call.
            if (dialogView == null) {

                dialogView = View.inflate(activity, R.layout.effect_billing_dialog, null);
                dialogView.findViewById(R.id.item_watch_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Dismiss errors are ignored so the ad still starts.
                            if (billingDialog != null) {
                                billingDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }
                        //watch ad to earn award
                        loadingAndShowAdFrom(PowerPreviewActivity.this);
                    }
                });
                dialogView.findViewById(R.id.item_billing).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (billingDialog != null) {
                                billingDialog.dismiss();
                            }
                        } catch (Exception e) {

                        }

                        try {
                            // Opens the purchase screen through the launcher; its result arrives
                            // in the callback registered in onCreate.
                            Intent intent = new Intent(activity, PurchaseActivity.class);
                            intent.putExtra("from_page","making_dialog");
                            billingResultLauncher.launch(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showStartDialog(Activity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // The reused view may still be attached to an earlier dialog, and a view can have only one
        // parent, so it is detached before setView. initDialogView must have run first.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        //Start payment
        dialogBuilder.setView(dialogView);
        billingDialog = dialogBuilder.create();

        // The window attributes are adjusted after show(): a transparent background and full
        // screen width.
        billingDialog.show();
        Window window = billingDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.trans_bg);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenInfoUtil.screenWidth(activity);
        window.setAttributes(lp);
    }


    //endregion

}
