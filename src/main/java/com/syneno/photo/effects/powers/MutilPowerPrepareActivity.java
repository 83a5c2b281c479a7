/*
 * Prepares one picked image for the power effect screen. It shows a blurred copy of the image and
 * a looping animation, then crops the image in the background. When the crop arrives, it fills a
 * task queue: either the steps listed for model 0 in the shared process list, or a default cut
 * step, followed by one cache task for each model index. The queue runs while each step's progress
 * and result preview is posted to the views. When every task is done, PowerMainActivity opens with
 * the cache paths and the cropped bitmap. That launch waits for onResume if the screen is not in
 * front.
 */
package com.syneno.photo.effects.powers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.bumptech.glide.Glide;
import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCutOutWrap;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.powers.preprocess.ProcessBean;
import com.syneno.photo.effects.powers.preprocess.ProcessCmdManager;
import com.syneno.photo.effects.powers.preprocess.ProcessListForEffect;
import com.syneno.photo.effects.powers.preprocess.ProcessListForModel;
import com.syneno.photo.effects.powers.queues.AiImageQueueTask;
import com.syneno.photo.effects.powers.queues.CutPastQueueTask;
import com.syneno.photo.effects.powers.queues.PutPnGQueueTask;
import com.syneno.photo.effects.powers.queues.QueueDispatcher;
import com.syneno.photo.effects.powers.queues.QueueTask;
import com.syneno.photo.effects.powers.queues.QueueTaskFailUtils;
import com.syneno.photo.effects.powers.view.BlurTransformation;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;

import java.util.ArrayList;

import org.cyvirix.sysutillib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.sysutillib.bitmap.OnBitmapCropListener;

public class MutilPowerPrepareActivity extends AppCompatActivity {

    /**
     * Progress line written by the crop callback and every queue callback. The crop counts as step
     * 1 of totalTaskNumber.
     */
    public TextView progressText;

    private ImageView mProcessingAnim;
    /**
     * Effect read from the "effect_res" extra; missing extras give null. It is handed to each
     * cache task, to the cache file names and to the next screen.
     */
    public ArtCutEffectRes effectRes;
    private Uri mImageUri;
    /**
     * Cropped source, set only in the crop callback and handed to ArtCutOutWrap.cartoon just
     * before the next screen starts.
     */
    private Bitmap mSrcBitmap;
    /**
     * Number of model slots from "model_num", defaulting to -1. Any value of 0 or less queues no
     * cache tasks and sends an empty path list.
     */
    public int modelNum = 0;

    private boolean mIsMp4;

    /**
     * Shared by the back confirmation and the failure dialog raised in onFail.
     */
    private PowerDialogContoraller mPowerDialogContoraller = new PowerDialogContoraller();

    /**
     * True only between onResume and onPause; onAllTaskFinish reads it to decide whether to launch
     * now.
     */
    private boolean mIsActivityFront;
    /**
     * Set when all tasks end while the screen is away; onResume then performs the launch.
     */
    private boolean mIsPendingLaunch;


    /**
     * Filled by initQueueTask and started in the crop callback, not in onCreate.
     */
    public MyQueueDispathcer queueDispatcher = new MyQueueDispathcer();
    /**
     * Queued tasks plus one for the crop, so the denominator includes the step already done.
     */
    public int totalTaskNumber = 0;


    /**
     * Keeps the crop, and so the queue run, to one start per activity instance.
     */
    private boolean mIsDoCropImageAction;


    /**
     * Only the positive button closes the screen. The negative button and a back key in the dialog
     * leave processing running.
     */
    private void backImpl() {
        if (mPowerDialogContoraller != null) {
            mPowerDialogContoraller.showProcessBackDialog(this, new PowerDialogContoraller.OnDialogBtnClickListener() {
                @Override
                public void negativeBtnCilck() {

                }

                @Override
                public void positivaBtnClick() {
                    MutilPowerPrepareActivity.this.finish();
                }

                @Override
                public void onKeyBack() {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back no longer finishes directly, so the default behaviour goes through the confirmation
        // dialog.
        backImpl();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_prepare);
        Intent intent = getIntent();
        mImageUri = intent.getData();
        effectRes = (ArtCutEffectRes) intent.getSerializableExtra("effect_res");
        // The image may arrive as intent data or as a "uri" parcelable extra. Data wins when both
        // are present.
        if (mImageUri == null) {
            mImageUri = intent.getParcelableExtra("uri");
        }

        ((ImageButton) findViewById(R.id.prepare_back)).setOnClickListener(new BackClickHelper());

         progressText = findViewById(R.id.pp_progress_text);
        mProcessingAnim = findViewById(R.id.processing_anmi_container);

        modelNum = intent.getIntExtra("model_num", -1);
        mIsMp4 = intent.getBooleanExtra("is_mp4", false);


        // The blurred copy is only a backdrop. Processing works on the separately cropped bitmap.
        Glide.with(this).load(mImageUri)
                .transform(new BlurTransformation(this, 25)).into((ImageView) findViewById(R.id.img_srcBitmap));


        // Loads the process list before the crop starts, so the list is set by the time the crop
        // callback builds the queue.
        intiProcessCmds();

        // 执行图片裁剪
        implBitmapCrop();
        initNativeAd();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing the front flag here makes any finish during the pause set the pending launch
        // instead of starting a screen.
        stopProcessing();
        mIsActivityFront = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The animation restarts on each return, since onPause and onStop stop it.
        startProcessing();
        mIsActivityFront = true;
        // The tasks finished while the screen was away: the next screen opens now.
        if (mIsPendingLaunch) {
            // goMainActivity finishes this screen, so the pending launch cannot repeat.
            launchMainActivity(this);
        }
    }

    @Override
    public final void onStop() {
        stopProcessing();
        super.onStop();
    }


    /**
     * Builds one cache file path per model index, from 0 to modelNum-1. For example, modelNum 3
     * gives paths for 0, 1 and 2, the same indices the cache tasks were built with.
     */
    private void goMainActivity() {
        ArrayList<String> resList = new ArrayList<>();
        String path = null;
        for (int i = 0; i < modelNum; i++) {
            path = FileConfig.getUserEffectPicCacheFileName(this, effectRes, i);
            resList.add(path);
        }
        Intent intent = new Intent(this, PowerMainActivity.class);
        intent.putExtra("effect_res", effectRes);
        intent.putExtra("effect_path", (String) null);
        intent.putExtra("image_uri", mImageUri);
        intent.putStringArrayListExtra("user_pics", resList);
        intent.putExtra("model_num", modelNum);
        intent.putExtra("is_mp4", mIsMp4);

        // The cropped bitmap goes through a static field rather than the intent.
        ArtCutOutWrap.cartoon = mSrcBitmap;
        startActivity(intent);

        // Finishing removes this screen, so back from the next screen does not return to
        // processing.
        finish();
    }

    /**
     * Needs the container background to be an AnimationDrawable, or the cast throws.
     */
    private void startProcessing() {
        ((AnimationDrawable) mProcessingAnim.getBackground()).start();
    }

    private void stopProcessing() {
        ((AnimationDrawable) mProcessingAnim.getBackground()).stop();
    }

    /**
     * task队列执行完毕之后会执行的逻辑，包含失败回调和结束回调
     */
    public class MyQueueResultListener implements QueueDispatcher.QueueResultListener {


        /**
         * Every callback posts its view work through runOnUiThread, so views are changed only on
         * the UI thread.
         */
        @Override
        public void onOneTaskBeginToLoad(QueueTask queueTask, int cur, int size) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (queueTask instanceof CutPastQueueTask) {
                        // The crop is shown as step 1, so cur is offset by 2. With cur 0 and a
                        // total of 4, the text reads 2/4.
                        progressText.setText("Loading ... 开始执行抠图操作 " + (cur + 2) + "/" + totalTaskNumber);
                    }

                    if (queueTask instanceof AiImageQueueTask) {
                        progressText.setText("Loading ... 开始执行AI图像操作 " + (cur + 2) + "/" + totalTaskNumber);
                    }

                    if (queueTask instanceof PutPnGQueueTask) {
                        progressText.setText("Loading ... 开始执行缓存图像操作 " + (cur + 2) + "/" + totalTaskNumber);
                    }
                }
            });

        }

        @Override
        public void onOneTaskSuccBeforeLoadNext(QueueTask currentTask, Bitmap currentResultBmp, QueueTask nextTask, int cur, int size) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (currentTask instanceof CutPastQueueTask) {
                        // Uses the same step numbering as the begin message, so a step shows the
                        // same number when it starts and when it ends.
                        progressText.setText("Loading ... 完成抠图操作  " + (cur + 2) + "/" + totalTaskNumber);
                    }

                    if (currentTask instanceof AiImageQueueTask) {
                        progressText.setText("Loading ... 完成AI图像操作  " + (cur + 2) + "/" + totalTaskNumber);
                    }

                    if (currentTask instanceof PutPnGQueueTask) {
                        progressText.setText("Loading ... 完成缓存图像操作  " + (cur + 2) + "/" + totalTaskNumber);
                    }

                    ImageView imageView2 = findViewById(R.id.imageView2);

                    // A null or recycled result is not shown, and the preview keeps its previous
                    // image.
                    if (currentResultBmp != null && !currentResultBmp.isRecycled()) {
                        imageView2.setImageBitmap(currentResultBmp);
                        imageView2.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public void onAllTaskFinish() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops a launch after the user has already confirmed leaving with the back
                    // dialog.
                    if (isFinishing()) {
                        return;
                    }

                    // The next screen is started only while this one is in front, between onResume
                    // and onPause. Otherwise the launch waits for onResume, so nothing is launched
                    // from the background.
                    if (isActivityFront(MutilPowerPrepareActivity.this)) {
                        launchMainActivity(MutilPowerPrepareActivity.this);
                    } else {
                        mIsPendingLaunch = true;
                    }

                }
            });

        }

        @Override
        public void onFail(QueueTask task) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the cut task reports an error code and info. AI and cache failures show
                    // fixed text, and each failed task then gets the failure dialog.
                    if (task instanceof CutPastQueueTask) {
                        progressText.setText("抠图失败 " + "ErrorCode：" + ((CutPastQueueTask) task).getErrorCode() + "ErrorInfo：" + ((CutPastQueueTask) task).getErrorInfo());
                    }

                    if (task instanceof AiImageQueueTask) {
                        progressText.setText("Loading ... AI任务执行失败 ");
                    }

                    if (task instanceof PutPnGQueueTask) {
                        progressText.setText("Loading ... 缓存任务执行失败  ");
                    }

                    // Uses the same dialog controller as the back confirmation.
                    new QueueTaskFailUtils(getDialogController(MutilPowerPrepareActivity.this)).showProcessFailDialog(MutilPowerPrepareActivity.this, task);
                }
            });
        }
    }

    /**
     * Static accessors taking the instance; the inner classes and callbacks reach private state
     * through them.
     */
    public static Bitmap getSrcBitmap(MutilPowerPrepareActivity mutilPowerPrepareActivity) {
        return mutilPowerPrepareActivity.mSrcBitmap;
    }

    public static Bitmap setSrcBitmap(MutilPowerPrepareActivity mutilPowerPrepareActivity, Bitmap bitmap) {
        mutilPowerPrepareActivity.mSrcBitmap = bitmap;
        return bitmap;
    }

    // 启动下一个页面
    public static void launchMainActivity(MutilPowerPrepareActivity mutilPowerPrepareActivity) {
        mutilPowerPrepareActivity.goMainActivity();
    }

    public static boolean isActivityFront(MutilPowerPrepareActivity mutilPowerPrepareActivity) {
        return mutilPowerPrepareActivity.mIsActivityFront;
    }

    public static PowerDialogContoraller getDialogController(MutilPowerPrepareActivity mutilPowerPrepareActivity) {
        return mutilPowerPrepareActivity.mPowerDialogContoraller;
    }

    public static ProcessListForEffect getEffectProcessList(MutilPowerPrepareActivity mutilPowerPrepareActivity) {
        return mutilPowerPrepareActivity.mProcessListForEffect;
    }

    public static ProcessCmdManager getProcessCmdManager(MutilPowerPrepareActivity mutilPowerPrepareActivity) {
        return mutilPowerPrepareActivity.mProcessCmdManager;
    }

    private ProcessListForEffect mProcessListForEffect;

    private ProcessCmdManager mProcessCmdManager;

    /**
     * The effect list may be null, and initQueueTask then falls back to the default queue.
     */
    private void intiProcessCmds() {
        mProcessCmdManager = ProcessCmdManager.getInstance();
        mProcessListForEffect = mProcessCmdManager.getEffectProcessList();
    }

    /**
     * Sends the on-screen back button through onBackPressed, so it shows the same confirmation
     * dialog.
     */
    public class BackClickHelper implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }


    // 执行图片裁剪操作
    private void implBitmapCrop() {
        if (mIsDoCropImageAction) {
            return;
        }
        mIsDoCropImageAction = true;

        AsyncBitmapCropExecute.asyncBitmapCrop(this, mImageUri, 1680, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap cropBitmap) {
                // 防止这个图片其实是个被recycle的图片
                if (cropBitmap == null || cropBitmap.isRecycled()) {
                    // A null or recycled crop ends the screen with a toast before any task is
                    // queued.
                    Toast.makeText(MutilPowerPrepareActivity.this, "Sorry, process error, please try again!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // 执行图片裁剪之后的回调 开始执行任务队列
                setSrcBitmap(MutilPowerPrepareActivity.this, cropBitmap);

                //  裁剪图片完毕，可以获取到任务数量，更新UI上显示的任务数量
                queueDispatcher.initQueueTask(MutilPowerPrepareActivity.this, 0);
                // For example, the default queue with modelNum 2 holds one cut and two cache
                // tasks, so the total becomes 4.
                totalTaskNumber = queueDispatcher.getLeftTaskNumber();
                totalTaskNumber += 1;
                progressText.setText("Loading ... 完成裁剪图片  1" + " / " + totalTaskNumber);
                try {
                    // The cropped bitmap is the input of the first queued task.
                    queueDispatcher.AsyncLoad(cropBitmap, new MyQueueResultListener());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the queue throws, the screen closes and the crop is never shown.
                    Toast.makeText(MutilPowerPrepareActivity.this, "Sorry, process error, please try again!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // The crop stays in the preview until a task result replaces it in
                // onOneTaskSuccBeforeLoadNext.
                ImageView imageView2 = findViewById(R.id.imageView2);
                imageView2.setImageBitmap(getSrcBitmap(MutilPowerPrepareActivity.this));
                imageView2.setVisibility(View.VISIBLE);
            }
        });
    }

    public class MyQueueDispathcer extends QueueDispatcher {
        @Override
        public void initQueueTask(Context context, int modelNumber) {
            // Clearing first means a second call replaces the queue instead of appending to it.
            taskQueue.clear();

            // Without an effect list, the default cut-and-cache queue is used.
            if (getEffectProcessList(MutilPowerPrepareActivity.this) == null) {
                doDefaultTask();
                return;
            }


            // 如果没有这个模型的数据，直接执行默认流程
            if (modelNumber >= getEffectProcessList(MutilPowerPrepareActivity.this).getSize()) {
                doDefaultTask();
                return;
            }

            // The model's steps come from the manager by index rather than from the cached effect
            // list.
            ProcessListForModel processListForModel = getProcessCmdManager(MutilPowerPrepareActivity.this).getModelProcessList(modelNumber);

            doProcessListTask(processListForModel, modelNumber);

        }

        private void doProcessListTask(ProcessListForModel processListForModel, int modelNumber) {
            // A missing or empty model list gives the default queue, so at least the cut step
            // always runs in that case.
            if (processListForModel == null || processListForModel.getSize() <= 0) {
                doDefaultTask();
                return;
            }

            for (int i = 0; i < processListForModel.getSize(); i++) {
                ProcessBean processBean = processListForModel.getProcessBeanFromProcessList(i);

                // A null entry ends the scan, so later steps in the list are not queued.
                if (processBean == null) {
                    break;
                }

                // Only "cut" and "ai" add tasks; any other name adds nothing.
                switch (processBean.getName()) {
                    case "cut":
                        taskQueue.add(initCutTask(MutilPowerPrepareActivity.this));
                        break;
                    case "ai":
                        // The bean's value is passed on as the AI task type.
                        taskQueue.add(initAiTask(MutilPowerPrepareActivity.this, processBean.getValue()));
                        break;

                }
            }

            // Cache tasks come after all listed steps, one for each model index.
            for (int i = 0; i < MutilPowerPrepareActivity.this.modelNum; i++) {
                taskQueue.add(initPutPngTask(MutilPowerPrepareActivity.this, i));
            }

        }


        /**
         * The default queue is a single cut followed by a cache task for each model index.
         */
        private void doDefaultTask() {
            taskQueue.add(initCutTask(MutilPowerPrepareActivity.this));
            for (int i = 0; i < MutilPowerPrepareActivity.this.modelNum; i++) {
                taskQueue.add(initPutPngTask(MutilPowerPrepareActivity.this, i));
            }
        }

        private AiImageQueueTask initAiTask(Context context, String value) {
            AiImageQueueTask aiImageQueueTask = new AiImageQueueTask(context);
            aiImageQueueTask.setType(value);
            // Each task gets its own new listener instance.
            aiImageQueueTask.setOnQueueTaskListener(new ImplOnQueueTaskListener());
            return aiImageQueueTask;
        }

        private CutPastQueueTask initCutTask(Context context) {
            CutPastQueueTask cutPastQueueTask = new CutPastQueueTask(context);
            cutPastQueueTask.setOnQueueTaskListener(new ImplOnQueueTaskListener());
            return cutPastQueueTask;
        }

        private PutPnGQueueTask initPutPngTask(Context context, int modelNumber) {
            // Cache tasks take the effect and the model index, over the same 0 to modelNum-1 range
            // that goMainActivity uses for its paths.
            PutPnGQueueTask putPnGQueueTask = new PutPnGQueueTask(context, MutilPowerPrepareActivity.this.effectRes, modelNumber);
            putPnGQueueTask.setOnQueueTaskListener(new ImplOnQueueTaskListener());
            return putPnGQueueTask;
        }
    }

    public void initNativeAd() {
        // 如果是订阅用户 不加载广告
        if(Boolean.FALSE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())){
            ViewGroup natvie_container = findViewById(R.id.natvie_container);
            // All ad callbacks are empty, so ad events never affect processing or navigation.
            BoxNatvieAdManager.getInstance(this, AdConfig.getAiNativeFirebasePid()).showAd(this, natvie_container, 15000L, R.layout.native_ad_style, new BoxNatvieAdManager.NativeAdMangerShowAdListener() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdColse() {
                }

                @Override
                public void reloadAd() {
                }

                @Override
                public void showFail(int i) {
                }

                @Override
                public void showSucc() {
                }
            });
        }
    }
}
