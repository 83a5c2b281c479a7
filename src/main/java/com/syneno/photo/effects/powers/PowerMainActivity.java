/*
 * Shows one effect applied to the user's photos in an SGGLView, plays or pauses it, and saves the
 * result as a PNG or as JSON for a video. Intent extras supply the effect resource, the photo
 * paths and whether the play button shows, while the source bitmap comes from the static
 * ArtCutOutWrap.cartoon. The effect JSON loads on the first window focus, and once it has loaded
 * each photo is swapped into the model list at its index and looping playback starts.
 * SaveClickHelper either writes a PNG under Pictures/PicsCut or saves JSON, finishes the view and
 * opens ArtShareActivity, leaving pendingJsonPath so the JSON reloads when focus returns.
 */
package com.syneno.photo.effects.powers;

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
import com.syneno.photo.effects.cutouteffect.ArtCutOutWrap;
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

public class PowerMainActivity extends AppCompatActivity {
    private Bitmap mSrcBitmap;
    private PowerDialogContoraller mPowerDialogContoraller = new PowerDialogContoraller();

    /**
     * Raw list of photo path strings; an entry's index is the model slot it replaces in
     * doLoadedAction.
     */
    public ArrayList userPics;
    private ArtCutEffectRes mCutEffectRes;
    /**
     * In the code shown this only decides whether the play button is visible.
     */
    private boolean mIsMp4;

    public SGGLView sgglView;

    public ImageView playIcon;
    public Bitmap    playBitmap;
    public Bitmap    pauseBitmap;
    public View loadingContainer;

    /**
     * Only the positive button closes the activity; the back key and the negative button leave it
     * open.
     */
    private void backImp() {
        if (mPowerDialogContoraller != null) {
            mPowerDialogContoraller.showMainBackDialog(PowerMainActivity.this, new PowerDialogContoraller.OnDialogBtnClickListener() {
                @Override
                public void onKeyBack() {

                }

                @Override
                public void positivaBtnClick() {
                    finish();
                }

                @Override
                public void negativeBtnCilck() {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        backImp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_main);


        Intent intent = getIntent();
        mCutEffectRes = (ArtCutEffectRes) intent.getSerializableExtra("effect_res");
        // getStringArrayListExtra returns null when the extra is absent; doLoadedAction then skips
        // the model swaps.
        userPics = intent.getStringArrayListExtra("user_pics");
        mIsMp4 = intent.getBooleanExtra("is_mp4", false);

        sgglView = (SGGLView) findViewById(R.id.view_sggl);

        playIcon = (ImageView) findViewById(R.id.icon_main_paly);
        playIcon.setOnClickListener(new PlayVideoBtnClick());
        loadingContainer = findViewById(R.id.img_loading_or_save_progress);
        // The overlay stays visible until a successful load callback hides it.
        loadingContainer.setVisibility(View.VISIBLE);

        mSrcBitmap = ArtCutOutWrap.cartoon;
        // A null or recycled source shows a toast and finishes, and onCreate returns before the
        // buttons, play bitmaps and initData are set up.
        if (isBitmapRecycled(mSrcBitmap))
            return;

        ImageView bitmapView = findViewById(R.id.bitmap);
        bitmapView.setImageBitmap(mSrcBitmap);
        // INVISIBLE keeps the view's layout space while hiding it.
        bitmapView.setVisibility(View.INVISIBLE);

        okContainer = findViewById(R.id.pm_top_ok_container);
        okContainer.setOnClickListener(new SaveClickHelper());
        backContainer = findViewById(R.id.pm_top_back_container);
        backContainer.setOnClickListener(new BackClickHelper());


        // These decoded bitmaps act as readiness checks: resumePlay and pausePlay do nothing while
        // they are null or recycled, and the icon itself is set from resource ids.
        playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power_icon_play_main);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.power_icon_pause_main);

        initData();

        // Analytics event; any failure is ignored so the page still opens.
        try {
            JSONObject object = new JSONObject();
            object.put("action_type", "main_page");
            SSPointEvent.shuoEventPoint(getApplicationContext(), "main", object);
        } catch (Exception e) {

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The view is nulled after finish so resumePlay, pausePlay and the play button return
        // early once the activity is gone.
        if (sgglView != null) {
            try {
                sgglView.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sgglView = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Before the effect has loaded the play manager may be null, and resumePlay then returns
        // without acting.
        resumePlay();
    }

    @Override
    public final void onStop() {
        super.onStop();
        pausePlay();
    }

    private void initData() {
        // Returns without touching the play button when the GL view was not found.
        if (sgglView == null) {
            return;
        }
        if (mIsMp4) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Has side effects: when it returns true it has already shown a toast and called finish().
     */
    private boolean isBitmapRecycled(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(this, "Sorry, image error, please try again!", Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        return false;
    }

    /**
     * A one-shot flag, so the effect loads on the first focus gain only, not each time focus
     * returns, for example after a dialog closes.
     */
    public boolean needsInitialLoad = true;
    public SGModelList modelList;
    // JSON saved for video export, reloaded when the window regains focus
    public String pendingJsonPath;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && needsInitialLoad) {
            needsInitialLoad = false;
            loadSGGView();
        }

        // Set by saveCurrentJson; returning from the share screen reloads the saved JSON into the
        // view.
        if (hasFocus && pendingJsonPath != null && sgglView != null) {
            loadingContainer.setVisibility(View.VISIBLE);
            sgglView.loadAsyn(pendingJsonPath, new SGWorkListener() {
                @Override
                public void done(Boolean success, String errorMsg) {
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingContainer.setVisibility(View.GONE);
                            }
                        });
                        // seekTo and resume wait for the load, so playback starts from the start
                        // of the loaded graph.
                        sgglView.getPlayManager().seekTo(0);
                        // Runs on the listener's thread, after the new graph has loaded.
                        sgglView.getPlayManager().resume();
                    }
                }
            });
            // Cleared as soon as the load starts, not in its callback, so another focus change
            // during the load does not start a second one.
            pendingJsonPath = null;
        }
    }

    private void loadSGGView() {
        // The effect's JSON path is resolved from the resource passed in the intent.
        String jsonPath = FileConfig.getCutEffectResJsonPath(this, mCutEffectRes);
        try {
            int defaultBgColor = getResources().getColor(R.color.mainColor, getTheme());
            sgglView.setClearColor(defaultBgColor);
            // start load json
            sgglView.loadAsyn(jsonPath, new SGWorkListener() {
                @Override
                public void done(Boolean success, String errorMsg) {
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingContainer.setVisibility(View.GONE);
                            }
                        });
                        try {
                            // A null pointer from fitting is swallowed so the model swaps below
                            // still run.
                            sgglView.portFitSmart();
                        } catch (NullPointerException e) { }
                        PowerMainActivity.this.doLoadedAction();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLoadedAction() {
        // modelList is assigned before the userPics check, so the swaps run at most once, and a
        // null photo list also blocks later attempts.
        if (modelList == null) {
            modelList = sgglView.getModelList();
            // One listener is shared by every swap, so each successful swap turns on looping and
            // calls start(); with three photos start() can run up to three times.
            SGWorkListener modelIdentCheckListener = new SGWorkListener() {
                @Override
                public void done(Boolean success, String errorMsg) {
                    super.done(success, errorMsg);
                    if (success) {
                        PowerMainActivity.this.sgglView.getPlayManager().setCycle(true);
                        PowerMainActivity.this.sgglView.getPlayManager().start();
                    }
                }
            };

            if(userPics==null)
                return;
            for (int i = 0; i < userPics.size(); ++i) {
                String path = (String) userPics.get(i);
                // Photo i replaces model slot i; the swaps run asynchronously and may finish in
                // any order.
                modelList.changeModelAsyn(i, path, modelIdentCheckListener);
            }
        }
    }

    private void resumePlay() {
        if (sgglView == null) {
            return;
        }
        if (sgglView.getPlayManager() == null || playBitmap == null || playBitmap.isRecycled()) {
            return;
        }
        // While playing, the button shows the pause icon; pausePlay switches it back to the play
        // icon.
        playIcon.setImageResource(R.drawable.power_icon_pause_main);
        sgglView.getPlayManager().resume();
    }

    private void pausePlay() {
        if (sgglView == null) {
            return;
        }
        if (sgglView.getPlayManager() == null || pauseBitmap == null || pauseBitmap.isRecycled()) {
            return;
        }
        playIcon.setImageResource(R.drawable.power_icon_play_main);
        sgglView.getPlayManager().pause();
    }

    public View okContainer;
    public View backContainer;

    /**
     * Saves through the GL view, sets pendingJsonPath for video saves and opens the share screen.
     * Every save step uses the same timestamp file name.
     */
    public class SaveClickHelper implements View.OnClickListener {
        private final String videoExtension = ".mp4";
        private final String imageExtension = ".png";
        private String mSaveFileDetialName;

        private void doShareAction() {
            try {
                // The name is computed once per save, so the save, the media scan and the share
                // paths all use the same base name.
                mSaveFileDetialName = getSaveFileDetialName();
                if (sgglView.exportTypeIsMp4()) {
                    saveCurrentJson(sgglView);
                } else {
                    saveImage(sgglView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each field is appended without zero padding; for example month 3, day 15, hour 9
         * contribute the digits 3159.
         */
        public String getSaveFileDetialName() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            int millisecond = calendar.get(Calendar.MILLISECOND);

            return "PicsCut_" + Integer.toString(year) + Integer.toString(month) + Integer.toString(day) + Integer.toString(hour)
                    + Integer.toString(minute) + Integer.toString(second) + Integer.toString(millisecond);
        }

        /**
         * Creates Pictures/PicsCut if needed, ignoring the mkdirs result, and ends the path with a
         * separator so callers can append a file name directly.
         */
        public String getSaveDir() {
            String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/PicsCut";
            File dirFile = new File(saveDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String pathSep = File.separator;
            if (!saveDir.endsWith(pathSep)) {
                saveDir += pathSep;
            }

            return saveDir;
        }

        /**
         * pendingJsonPath joins the view's effect path with the same file name given to
         * saveJsonAsyn, and it is set before the call so it is ready when done() fires.
         */
        public void saveCurrentJson(SGGLView glView) throws SGException {
            SGWorkListener workListener = new SGWorkListener() {
                @Override
                public void done(Boolean success, String errorMsg) {
                    if (success) {
                        // The view is finished before the share screen opens as a video share.
                        sgglView.finish();
                        goToShareActivity(true);
                    } else {
                        // Nothing was written, so there is nothing to reload on return.
                        pendingJsonPath = null;
                        // The save reports on its own thread; the toast is shown on the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PowerMainActivity.this, "save fail, please try again", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                @Override
                public void progressUpdate(int percent, String errorMsg) {
                    super.progressUpdate(percent, errorMsg);
                }

                @Override
                public void cancelled(String errorMsg) {
                    super.cancelled(errorMsg);
                }
            };
            pendingJsonPath = glView.getEffectPath() + mSaveFileDetialName + ".json";
            glView.saveJsonAsyn(mSaveFileDetialName + ".json", workListener);
        }

        /**
         * Shows the overlay, writes the current frame as a PNG and, once done, hides the overlay
         * and opens sharing or shows a toast.
         */
        private void saveImage(SGGLView glView) {
            final FrameLayout loadingView = (FrameLayout) findViewById(R.id.img_loading_or_save_progress);
            loadingView.setVisibility(View.VISIBLE);
            SGWorkListener workListener = new SGWorkListener() {
                @Override
                public void done(Boolean success, String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                goToShareActivity(false);
                            } else {
                                Toast.makeText(PowerMainActivity.this, "save failed, please try again", Toast.LENGTH_SHORT).show();
                            }
                            loadingView.setVisibility(View.GONE);
                        }
                    });

                    // invoke scan action
                    scanFileSys(getSaveDir() + mSaveFileDetialName + imageExtension);
                }
            };

            String savePath = getSaveDir() + mSaveFileDetialName + ".png";
            // PNG is lossless, so the quality argument 100 does not change the output.
            glView.saveFrameAsyn(savePath, Bitmap.CompressFormat.PNG, 100, workListener);
        }

        /**
         * effect_path is always added; for an image save it holds whatever pendingJsonPath has,
         * normally null. Video shares put out_path in the bundle, image shares put keyShareBmpPath
         * on the intent, and putExtras merges the bundle in.
         */
        private void goToShareActivity(boolean isVideo) {
            Intent intent = new Intent(PowerMainActivity.this, ArtShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("effect_path", pendingJsonPath);

            bundle.putBoolean("key_share_video", isVideo);
            if (isVideo) { // 分享视频的path
                bundle.putString("out_path", getSaveDir() + mSaveFileDetialName + ".mp4");
            } else { // 分享图片的path
                intent.putExtra("keyShareBmpPath", getSaveDir() + mSaveFileDetialName + ".png");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

        private void scanFileSys(String destPath) {
            try {
                // Failures of the media scan are swallowed; the file stays saved.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destPath}, null, null);
            } catch (Throwable e) {
            }

        }

        @Override
        public void onClick(View v) {
            // The button is disabled for 800 ms so a double tap does not start two saves.
            okContainer.setClickable(false);
            okContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    okContainer.setClickable(true);
                }
            }, 800);

            try {
                JSONObject obj = new JSONObject();
                // If mCutEffectRes is null the exception skips only this event, and the save below
                // still runs.
                obj.put("name", mCutEffectRes.getResName());
                obj.put("free", mCutEffectRes.getIs_lock());
                obj.put("action_type", "save");
                SSPointEvent.shuoEventPoint(getApplicationContext(), "material", obj);
            } catch (Exception e) {

            }
            doShareAction();
        }
    }

    public class BackClickHelper implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The top back button goes through the same confirm dialog as the system back key.
            onBackPressed();
        }
    }

    public class PlayVideoBtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (sgglView == null) {
                return;
            }
            if (sgglView.getPlayManager() == null) {
                return;
            }
            // Toggles between playing and paused; any other play state is ignored.
            int playState = sgglView.getPlayManager().getPlayState();
            switch (playState) {
                case SGPlayerManager.PLAYSTATE_NOTPLAY:
                case SGPlayerManager.PLAYSTATE_PAUSE:
                    resumePlay();
                    break;
                case SGPlayerManager.PLAYSTATE_PLAYING:
                    pausePlay();
                    break;
            }
        }
    }
}
