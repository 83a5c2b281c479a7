/*
 * Shows a waiting screen while one preprocessing task per model image runs in the background, then
 * opens MultiModelPowerMainActivity with the results. onCreate reads the effect and model list
 * from the intent, registers a receiver for model complete and fail broadcasts, builds one
 * ModelQueueDispathcer per process-list entry and submits each to FixedAppExecutor. The receiver
 * counts finished models into processProgress. The observer added in onResume shows the step text
 * and, once the count reaches modelCount, opens the result screen, or defers that until the
 * activity is in front. A native ad is shown only when the subscribe state is exactly false.
 */
package com.syneno.photo.effects.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.bumptech.glide.Glide;
import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCutOutWrap;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.powers.AdConfig;
import com.syneno.photo.effects.powers.preprocess.ProcessListForEffect;
import com.syneno.photo.effects.powers.queues.ModelQueueDispathcer;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;
import com.syneno.photo.effects.pre.EffectModelCmdManager;
import com.syneno.photo.effects.pre.PreEffectBean;
import com.syneno.photo.effects.pre.PreProcessingBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MutilModelsPowerPrepareActivity extends AppCompatActivity {

    public ArtCutEffectRes effectRes;
    private Bitmap mSrcBitmap;
    private ImageView mProcessingAnim;
    public PreEffectBean effectBean;
    private boolean mIsDoCropImageAction;

    private EffectModelCmdManager mProcessCmdManager;
    public int modelCount = 0;
    private boolean mIsMp4;

    private PowerDialogContoraller mPowerDialogContoraller = new PowerDialogContoraller();
    public BroadcastReceiver resultReceiver;
    /**
     * Number of models reported finished or failed so far; the result screen opens when it reaches
     * modelCount.
     */
    public int completedCount = 0;
    public TextView progressText;
    private ProcessListForEffect mProcessListForEffect;
    /**
     * Raw list that holds only ModelQueueDispathcer objects, filled by initQueneList and cast back
     * when the tasks are submitted.
     */
    public ArrayList dispatcherList = new ArrayList();
    /**
     * Carries completedCount to the main-thread observer; the receiver uses postValue, so the
     * observer sees the new count on a later main-loop turn.
     */
    public MutableLiveData<Integer> processProgress = new MutableLiveData<>();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_prepare);

        Intent mIntent = getIntent();
        effectRes = (ArtCutEffectRes) mIntent.getSerializableExtra("effect_res");
        effectBean = (PreEffectBean) mIntent.getSerializableExtra("effect_bean");

        // init onclik listener
        ImageButton backButton = findViewById(R.id.prepare_back);
        backButton.setOnClickListener(new BackClickHelper());

        progressText = findViewById(R.id.pp_progress_text);
        mProcessingAnim = findViewById(R.id.processing_anmi_container);
        // Defaults to -1 when the extra is missing; the count starts at 0 and only grows, so it
        // could never equal -1 and the result screen would not open.
        modelCount = mIntent.getIntExtra("model_num", -1);
        mIsMp4 = mIntent.getBooleanExtra("is_mp4", false);

        // display src image
        try {

            // The preview uses the first model entry's original image; an empty list or a null
            // bean throws, and the catch leaves the preview empty.
            List<PreProcessingBean> bean_list = effectBean.getModel_list();
            String user_pic_path = bean_list.get(0).getOriImage();
            Glide.with(this).load(user_pic_path)
                    .thumbnail().into((ImageView) findViewById(R.id.imageView2));
        } catch (Exception e) {
            e.printStackTrace();
        }


        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A failure before any model has completed ends the screen, but a failure after at
                // least one completion counts as progress so the total can still reach modelCount.
                if (intent == null) return;
                if (ModelResultActions.MODEL_COMPLETE.equals(intent.getAction())) {
                    ++completedCount;
                    processProgress.postValue(completedCount);
                } else if (ModelResultActions.MODEL_FAIL.equals(intent.getAction())) {
                    if (completedCount == 0) {
                        finish();
                        return;
                    }
                    ++completedCount;
                    processProgress.postValue(completedCount);
                }
            }
        };
        // Connectivity broadcasts also match this filter, but onReceive ignores them because they
        // match neither model action.
        IntentFilter resultFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        resultFilter.addAction(ModelResultActions.MODEL_COMPLETE);
        resultFilter.addAction(ModelResultActions.MODEL_FAIL);
        // From API 33 the receiver is registered as not exported, so other apps cannot deliver
        // these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, resultFilter);
        }
        // The receiver is registered before the tasks start, so no completion broadcast is sent
        // before it can be counted.
        intiProcessCmds();
        initNativeAd();

    }


    /**
     * True only between the end of onResume and the next onPause.
     */
    private boolean mIsActivityFront;
    /**
     * Set when the last model finishes while the activity is not in front; onResume then launches
     * the result screen.
     */
    private boolean mIsPendingLaunch;

    @Override
    public final void onPause() {
        super.onPause();
        stopProcessing();
        mIsActivityFront = false;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the receiver lives for the whole life of the
        // activity.
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The observer only becomes active once the lifecycle has started, so it first receives
        // the latest value, such as the 0 set in onCreate.
        processProgress.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    if (integer == modelCount) {
                        if (isFinishing()) return;
                        // mIsActivityFront is false between onPause and onResume, while LiveData
                        // can still deliver (before onStop, and again from onStart). Then the
                        // launch waits for the end of onResume.
                        if (isActivityFront(MutilModelsPowerPrepareActivity.this)) {
                            goMainActivityOf(MutilModelsPowerPrepareActivity.this);
                        } else mIsPendingLaunch = true;
                        return;
                    }
                    // The step shown is one past the count; for example, with 1 of 3 models done
                    // this reads "Loading ... Step 2 / 3".
                    progressText.setText(new StringBuilder().append("Loading ... Step ").append(String.valueOf(integer + 1)).append(" / ").append(String.valueOf(modelCount)).toString());
                }

            }
        });
        startProcessing();
        // The flag is set before the pending check, so a count that reaches modelCount after this
        // point launches directly.
        mIsActivityFront = true;
        if (mIsPendingLaunch) {
            goMainActivityOf(this);
        }
    }

    public static boolean isActivityFront(MutilModelsPowerPrepareActivity mutilModelsPowerPrepareActivity) {

        return mutilModelsPowerPrepareActivity.mIsActivityFront;
    }


    @Override
    public final void onStop() {
        stopProcessing();
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        backImpl();
    }

    /**
     * The back button and the back key both show a confirm dialog; only the positive button closes
     * the screen, while the other two callbacks leave the tasks running.
     */
    private void backImpl() {
        if (mPowerDialogContoraller != null) {
            mPowerDialogContoraller.showProcessBackDialog(MutilModelsPowerPrepareActivity.this, new PowerDialogContoraller.OnDialogBtnClickListener() {
                @Override
                public void positivaBtnClick() {
                    finish();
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


    public static void goMainActivityOf(MutilModelsPowerPrepareActivity mutilModelsPowerPrepareActivity) {

        mutilModelsPowerPrepareActivity.goMainActivity();
    }

    /**
     * Builds two parallel lists holding only the indices whose cached result file exists; for
     * example, with modelCount 3 and file 1 missing, user_pics gets the names for 0 and 2 and
     * model_pics gets the model paths of beans 0 and 2.
     */
    private void goMainActivity() {
        ArrayList<String> user_pics = new ArrayList<>();
        ArrayList<String> model_pics = new ArrayList<>();

        List<PreProcessingBean> bean_list = effectBean.getModel_list();

        String user_path = FileConfig.getUserEffectPicCachePath(this, effectRes);

        for (int i = 0; i < modelCount; i++) {

            String file_name = FileConfig.getUserEffectPicCacheFileName(this, effectRes, i);
            File file = new File(user_path + file_name);

            if (file.exists()) {
                // Only the file name is passed, not user_path plus the name.
                user_pics.add(file_name);
                model_pics.add(bean_list.get(i).getModel_path());
            }
        }
        Intent mIntent = new Intent(this, MultiModelPowerMainActivity.class);
        mIntent.putExtra("effect_res", effectRes);
        mIntent.putExtra("effect_path", (String) null);
        mIntent.putStringArrayListExtra("user_pics", user_pics);
        mIntent.putStringArrayListExtra("model_pics", model_pics);
        mIntent.putExtra("model_num", modelCount);
        mIntent.putExtra("is_mp4", mIsMp4);

        ArtCutOutWrap.cartoon = mSrcBitmap;

        startActivity(mIntent);
        // The activity finishes after the launch so back from the result screen does not return
        // here.
        finish();
    }

    /**
     * setEffectProcessList must run before getProcessListForEffect, and initQueneList needs
     * mProcessListForEffect, so these steps must keep this order.
     */
    private void intiProcessCmds() {

        mProcessCmdManager = new EffectModelCmdManager();
        mProcessCmdManager.setEffectProcessList(effectBean);
        mProcessListForEffect = mProcessCmdManager.getProcessListForEffect();
        initQueneList();
        for (int i = 0; i < dispatcherList.size(); i++) {

            ModelQueueDispathcer dispathcer = (ModelQueueDispathcer) dispatcherList.get(i);
            if (dispathcer != null) {
                FixedAppExecutor.getExecutor().execute(dispathcer);
                // Broadcasts reach the receiver on the main thread only after onCreate returns.
                // Resetting here, after submission, therefore loses no count.
                completedCount = 0;
                // setValue is synchronous and requires the main thread, which onCreate runs on.
                processProgress.setValue(0);
            }
        }
    }

    private void startProcessing() {

        // The cast assumes the container's background is an AnimationDrawable; any other drawable
        // throws ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) mProcessingAnim.getBackground();
        anim.start();
    }

    private void stopProcessing() {
        AnimationDrawable anim = (AnimationDrawable) mProcessingAnim.getBackground();
        anim.stop();
    }


    //=========== init call back ==========

    public class BackClickHelper implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public void initNativeAd() {
        // A null subscribe state (not yet known) and a true state both skip the ad.
        if (!Boolean.FALSE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())) {
            return;
        }
        ViewGroup container = findViewById(R.id.natvie_container);
        BoxNatvieAdManager mInstance = BoxNatvieAdManager.getInstance(this, AdConfig.getAiNativeFirebasePid());
        mInstance.showAd(this, container, 15000, R.layout.native_ad_style, new BoxNatvieAdManager.NativeAdMangerShowAdListener() {

            @Override
            public void onAdColse() {
                // user close
            }

            @Override
            public void showFail(int error) {
                //show fail

            }

            @Override
            public void showSucc() {
                // show succ

            }

            @Override
            public void reloadAd() {
                //reload ad
            }

            @Override
            public void onAdClick() {


            }
        });
    }

    /**
     * Makes one dispatcher per process-list entry and reads bean_list at the same index, so the
     * process list must not be longer than the model list. Each dispatcher loads its PNG task
     * before its queue task is set up for index i.
     */
    public void initQueneList() {
        List<PreProcessingBean> bean_list = effectBean.getModel_list();


        int size = mProcessListForEffect.getSize();
        for (int i = 0; i < size; i++) {

            ModelQueueDispathcer dispathcer = new ModelQueueDispathcer(effectRes, mProcessListForEffect);
            dispathcer.doGetPngTask(this, bean_list.get(i).getOriImage());
            dispathcer.initQueueTask(this, i);
            dispatcherList.add(dispathcer);

        }
    }
}
