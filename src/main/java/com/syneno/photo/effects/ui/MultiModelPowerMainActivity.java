/*
 * Shows a template effect built from the user's pictures in an SGGLView, loops its playback and
 * saves the result. The picture lists from the Intent are applied when the window first gains
 * focus, and the loading overlay stays up until that load reports success. Saving either writes
 * the effect as JSON and opens the share screen with a video output path, or writes the current
 * frame as a PNG in the public Pictures folder. pendingSavePath keeps a saved JSON path, so the
 * next focus gain reloads it and restarts playback from zero. Back opens a confirmation dialog,
 * and onDestroy finishes the view.
 */
package com.syneno.photo.effects.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtShareActivity;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;
import com.syneno.photo.effects.utils.SSPointEvent;
import com.norratec.sggl.core.SGException;
import com.norratec.sggl.core.SGGLView;
import com.norratec.sggl.core.SGModelList;
import com.norratec.sggl.core.SGPlayerManager;
import com.norratec.sggl.core.SGWorkListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MultiModelPowerMainActivity extends AppCompatActivity {

    public View okContainer;
    public View backContainer;

    private ArtCutEffectRes mCutEffectRes;
    public SGGLView sggView;// 展示View
    public ImageView playIcon;// 播放按钮
    public View loadingView; //加载Loading，直到加载完成

    /**
     * Read with getStringArrayListExtra, so both lists hold Strings; they are passed unchanged to
     * every loadAndReplaceAsyn call.
     */
    public ArrayList userPicPaths;
    public ArrayList modelPicPaths;
    public SGModelList modelList; //修改换图模板的所有模板列表
    /**
     * Full path of the last JSON save; set before the save starts, cleared on a failed save and
     * after the focus handler reloads it.
     */
    public String pendingSavePath;
    /**
     * True until the first focus gain, which is when the initial load runs.
     */
    public boolean pendingSggLoad = true; //延迟加载标记
    private boolean mIsMp4;

    /**
     * Only checked for null or recycled before pausing or resuming; the icon itself is set from
     * drawable resources.
     */
    public Bitmap playBitmap;
    public Bitmap pauseBitmap;
    private PowerDialogContoraller mPowerDialogContoraller = new PowerDialogContoraller();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_power_main);

        Intent intent = getIntent();

        mCutEffectRes = (ArtCutEffectRes) intent.getSerializableExtra("effect_res");
        userPicPaths = intent.getStringArrayListExtra("user_pics");
        modelPicPaths = intent.getStringArrayListExtra("model_pics");
        mIsMp4 = intent.getBooleanExtra("is_mp4", false);
        sggView = (SGGLView) findViewById(R.id.view_sggl);
        playIcon = (ImageView) findViewById(R.id.icon_main_paly);
        playIcon.setOnClickListener(new PlayVideoBtnClick());
        loadingView = findViewById(R.id.img_loading_or_save_progress);
        // Stays visible until a load callback hides it, so a failed load leaves it showing.
        loadingView.setVisibility(View.VISIBLE);

        okContainer = findViewById(R.id.pm_top_ok_container);
        okContainer.setOnClickListener(new SaveClickHelper());

        backContainer = findViewById(R.id.pm_top_back_container);
        backContainer.setOnClickListener(new BackClickHelper());

        playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power_icon_play_main);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power_icon_pause_main);
        // Runs after findViewById because it reads sggView and playIcon.
        initData();

        //打开编辑界面打点
        try {
            // Event logging failures are swallowed so they cannot stop the screen from opening.
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("action_type", "main_page");

            SSPointEvent.shuoEventPoint(getApplicationContext(), "main", jsonobj);
        } catch (Exception e) {

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // The flag is cleared before loading so later focus changes do not load the effect
            // again.
            if (pendingSggLoad) {
                pendingSggLoad = false;
                loadSGGView();
            }
        }

        if (hasFocus) {
            // Set by saveCurrentJson; after a successful JSON save has called sggView.finish(),
            // the next focus gain loads the saved file back into the view with the same picture
            // lists.
            if (pendingSavePath != null) {
                if (sggView == null) return;
                loadingView.setVisibility(View.VISIBLE);
                sggView.loadAndReplaceAsyn(pendingSavePath, userPicPaths, modelPicPaths, new SGWorkListener() {
                    @Override
                    public void done(Boolean result, String err) {
                        if (result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setVisibility(View.GONE);
                                }
                            });
                            // Seek and resume wait for the load, so playback starts from the
                            // start of the loaded graph.
                            sggView.getPlayManager().seekTo(0L);
                            sggView.getPlayManager().resume();
                        }
                    }
                });
                // Cleared right after the async load starts, so the reload happens once per save.
                pendingSavePath = null;
            }
        }

    }

    private void doLoadedAction() {
        if (modelList == null) {
            modelList = sggView.getModelList();
            SGWorkListener callbackListener = new SGWorkListener() {
                @Override
                public void done(Boolean result, String err) {
                    super.done(result, err);
                    if (result) {
                        sggView.getPlayManager().setCycle(true);
                        sggView.getPlayManager().start();
                    }
                }
            };

            if (userPicPaths == null) return;
            for (int i = 0; i < userPicPaths.size(); i++) {
                String path = (String) userPicPaths.get(i);
                modelList.changeModelAsyn(i, path, callbackListener);  //加载新图，这里是异步执行
            }
        }

    }

    private void initData() {
        if (sggView == null) return;

        // Only mp4 effects get the play/pause icon; image effects hide it.
        if (mIsMp4) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
    }

    private boolean isBitmapRecycled(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, "Sorry, image error, please try again!", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return true;
        }
        return false;
    }

    private void loadSGGView() {
        // The initial load reads the effect JSON that FileConfig locates for this resource and
        // swaps in the user and model pictures.
        String effectResPath = FileConfig.getCutEffectResJsonPath(MultiModelPowerMainActivity.this, mCutEffectRes);
        try {
            sggView.setClearColor(getResources().getColor(R.color.mainColor, this.getTheme()));
            // On failure the callback does nothing, so the overlay stays and nothing plays;
            // exceptions thrown while starting the load are only printed.
            sggView.loadAndReplaceAsyn(effectResPath, userPicPaths, modelPicPaths, new SGWorkListener() {
                @Override
                public void done(Boolean result, String err) {
                    if (result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                        try {
                            // A NullPointerException from fitting is ignored so playback still
                            // starts.
                            sggView.portFitSmart();
                        } catch (NullPointerException e) {
                        }

                        //设置循环播放并开始播放
                        sggView.getPlayManager().setCycle(true);
                        sggView.getPlayManager().start();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing swaps the icon to the play image; the guards make this a no-op before the view or
     * its player exists, or after onDestroy clears sggView.
     */
    private void pausePlay() {
        if (sggView == null) return;
        if (sggView.getPlayManager() == null) return;
        if (pauseBitmap == null || pauseBitmap.isRecycled()) return;
        playIcon.setImageResource(R.drawable.power_icon_play_main);
        sggView.getPlayManager().pause();
    }

    /**
     * Mirror of pausePlay: it shows the pause image and resumes the player under the same guards.
     */
    private void resumePlay() {
        if (sggView == null) return;
        if (sggView.getPlayManager() == null) return;
        if (playBitmap == null || playBitmap.isRecycled()) return;
        playIcon.setImageResource(R.drawable.power_icon_pause_main);
        sggView.getPlayManager().resume();
    }

    /**
     * mSaveFileDetialName is set once per click and shared by the save call, the share Intent and
     * the media scan, so all three use the same file name.
     */
    public class SaveClickHelper implements View.OnClickListener {

        private String videoExtension = ".mp4";
        private String imageExtension = ".png";
        private String mSaveFileDetialName;

        @Override
        public void onClick(View view) {

            // The button is disabled for 800 ms to absorb repeated taps while a save starts.
            okContainer.setClickable(false);
            okContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    okContainer.setClickable(true);
                }
            }, 800);

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", mCutEffectRes.getResName());
                jsonObject.put("free", mCutEffectRes.getIs_lock());
                jsonObject.put("action_type", "save");

                SSPointEvent.shuoEventPoint(getApplicationContext(), "material", jsonObject);
            } catch (Exception e) {
            }


            doShareAction();
        }

        private void doShareAction() {
            try {
                mSaveFileDetialName = getSaveFileDetialName();
                // The export type picks the path: mp4 effects are saved as JSON and handed to the
                // share screen with an mp4 output path, and other effects are saved as one PNG
                // frame.
                if (sggView.exportTypeIsMp4()) {
                    saveCurrentJson(sggView);
                } else {
                    saveImage(sggView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void saveCurrentJson(final SGGLView glview) throws SGException {
            SGWorkListener callbackListener = new SGWorkListener() {
                @Override
                public void done(Boolean result, String err) {
                    if (result) {
                        // On success the view is finished and the share screen opens; the focus
                        // handler reloads pendingSavePath when this screen is focused again.
                        sggView.finish();
                        goToShareActivity(true);
                    } else {
                        // Nothing was written, so there is nothing to reload on return.
                        pendingSavePath = null;
                        // The save reports on its own thread; the toast is shown on the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MultiModelPowerMainActivity.this, "save fail, please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void cancelled(String cancelMessage) {
                    super.cancelled(cancelMessage);
                }

                @Override
                public void progressUpdate(int currentProgress, String progressMessage) {
                    super.progressUpdate(currentProgress, progressMessage);
                }

            };

            // pendingSavePath puts getEffectPath() in front of the name given to saveJsonAsyn; it
            // is set before the async call so the callback and the share screen can read it.
            pendingSavePath = glview.getEffectPath() + mSaveFileDetialName + ".json";
            glview.saveJsonAsyn(mSaveFileDetialName + ".json", callbackListener);
        }

        private void goToShareActivity(boolean isMp4) {

            Intent intent = new Intent(MultiModelPowerMainActivity.this, ArtShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("effect_path", pendingSavePath);
            bundle.putBoolean("key_share_video", isMp4);
            // Video shares get out_path in the bundle, image shares get keyShareBmpPath set
            // directly on the Intent, and putExtras then merges the bundle into the same extras.
            if (isMp4) {
                bundle.putString("out_path", getSaveDir() + mSaveFileDetialName + ".mp4");
            } else {
                intent.putExtra("keyShareBmpPath", getSaveDir() + mSaveFileDetialName + imageExtension);
            }
            intent.putExtras(bundle);
            startActivity(intent);

        }

        private void saveImage(final SGGLView glView) {
            // The progress overlay is the same view as the loading indicator.
            final FrameLayout progressLayout = (FrameLayout) findViewById(R.id.img_loading_or_save_progress);
            progressLayout.setVisibility(View.VISIBLE);

            SGWorkListener callbackListener = new SGWorkListener() {
                @Override
                public void done(Boolean result, String err) {
                    // The callback may arrive off the main thread, so navigation, the toast and
                    // hiding the overlay run through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                goToShareActivity(false);
                            } else {
                                Toast.makeText(MultiModelPowerMainActivity.this, "save failed, please try again", Toast.LENGTH_SHORT).show();
                            }

                            progressLayout.setVisibility(View.GONE);
                        }
                    });

                    // The media scan is requested whether or not the save succeeded.
                    scanFileSys(getSaveDir() + mSaveFileDetialName + imageExtension);
                }
            };

            // PNG is lossless, so the quality value 100 has no effect on the output.
            glView.saveFrameAsyn(getSaveDir() + mSaveFileDetialName + imageExtension, Bitmap.CompressFormat.PNG, 100, callbackListener);

        }

        /**
         * Returns the PicsCut folder under the public Pictures directory, creating it if needed,
         * always ending with a separator so a file name can be appended directly.
         */
        public String getSaveDir() {
            String picsCutSaveFolderName = "PicsCut";

            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String savePath = f.getAbsolutePath() + "/" + picsCutSaveFolderName;
            File savePathFile = new File(savePath);
            if (!savePathFile.exists()) {
                savePathFile.mkdirs();
            }
            String separator = File.separator;
            if (!savePath.endsWith(separator)) {
                savePath += separator;
            }
            return savePath;
        }


        public String getSaveFileDetialName() {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(calendar.YEAR);
            // Calendar.MONTH is 0-based, hence the + 1.
            int month = calendar.get(calendar.MONTH) + 1;
            int day = calendar.get(calendar.DAY_OF_MONTH);
            int hour = calendar.get(calendar.HOUR_OF_DAY);
            int minute = calendar.get(calendar.MINUTE);
            int second = calendar.get(calendar.SECOND);
            int MILLISECOND = calendar.get(calendar.MILLISECOND);
            // Fields are joined without zero padding: hour 9, minute 5, second 7 and millisecond
            // 30 give the tail 95730.
            return "PicsCut_" + Integer.toString(year) + Integer.toString(month) + Integer.toString(day) + Integer.toString(hour) +
                    Integer.toString(minute) + Integer.toString(second) + Integer.toString(MILLISECOND);

        }


        private void scanFileSys(String filePath) {
            // Asks the media scanner to index the file so gallery apps can list it; any error is
            // ignored.
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{filePath}, null, null);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * 功能描述:返回按钮点击事件
     */
    public class BackClickHelper implements  View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same path as the system back key, which opens the confirmation dialog.
            onBackPressed();
        }
    }

    /**
     * 功能描述:视频播放暂停
     */
    public class PlayVideoBtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (sggView == null) return;
            if (sggView.getPlayManager() == null) return;
            // Not yet played or paused resumes, playing pauses, and any other state is ignored.
            int playState = sggView.getPlayManager().getPlayState();
            switch (playState) {
                case SGPlayerManager.PLAYSTATE_NOTPLAY:
                case SGPlayerManager.PLAYSTATE_PAUSE:
                    resumePlayFor(MultiModelPowerMainActivity.this);
                    break;
                case SGPlayerManager.PLAYSTATE_PLAYING:
                    pausePlayFor(MultiModelPowerMainActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示返回对话框
     */
    private void backImp() {
        // Only the positive button closes the screen; the negative button and the back key inside
        // the dialog keep it open.
        if (mPowerDialogContoraller != null) {
            mPowerDialogContoraller.showMainBackDialog(this, new PowerDialogContoraller.OnDialogBtnClickListener() {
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

    /**
     * Static accessors that reach this activity's private members from other code.
     */
    public static void pausePlayFor(MultiModelPowerMainActivity activity) {
        activity.pausePlay();
    }

    public static void resumePlayFor(MultiModelPowerMainActivity activity) {
        activity.resumePlay();
    }

    public static ArtCutEffectRes getCutEffectRes(MultiModelPowerMainActivity activity) {
        return activity.mCutEffectRes;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the dialog's positive button does.
        backImp();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Playback follows visibility: it resumes here and pauses in onStop.
        resumePlay();
    }

    @Override
    public final void onStop() {
        super.onStop();
        pausePlay();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();
        // sggView is nulled after finishing so the guards in pausePlay, resumePlay and the play
        // button return early afterwards.
        if (sggView != null) {
            try {
                sggView.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sggView = null;
        }
    }
}
