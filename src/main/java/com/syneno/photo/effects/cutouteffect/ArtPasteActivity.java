/*
 * Runs the cutout editing screen. It takes the cutout bitmap from ArtCutOutWrap and builds two
 * horizontal lists: the effect resources in effects, and a tab strip of resource groups. It places
 * one ArtIEffect view, centred in container, for the chosen resource. Tapping an item applies it
 * at once if its content is on disk; otherwise it starts a zip task through ArtMultipleTaskUtil,
 * and the task's callback applies the item when it finishes. Applying goes through
 * applyCurrentRes, then loadEffectConfig, which reads the resource's JSON and calls initType to
 * build the matching view; the picker entry instead opens a photo selector, and the picked image
 * becomes a user background. mCutPos, currentRes, effects and the adapter's selectIdx are shared
 * by these callbacks and must index the same list.
 */
package com.syneno.photo.effects.cutouteffect;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syneno.photo.effects.ArtCutResProgressView;
import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.backfore.ArtBackForeWithFilterView;
import com.syneno.photo.effects.cutouteffect.cutout.ArtCutoutPicRect;
import com.syneno.photo.effects.cutouteffect.cutout.ArtManualAdjustMaskActivity;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffect;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectResGroup;
import com.syneno.photo.effects.cutouteffect.res.ArtWBEffectResType;
import com.syneno.photo.effects.cutouteffect.stuffBody.ArtStuffBodyView;
import com.syneno.photo.effects.cutouteffect.video.ui.VideoEfView;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.effect.ArtShareActivity;
import com.syneno.photo.effects.levelpart.banner_ad.BannerAdQueueload;
import com.syneno.photo.effects.levelpart.int_ad.IntAdConfig;
import com.syneno.photo.effects.levelpart.int_ad.IntAdShowU;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;
import com.syneno.photo.effects.net.ArtMultipleTaskUtil;
import com.syneno.photo.effects.net.ArtTaskCallback;
import com.syneno.photo.effects.utils.ArtEventUtils;
import com.syneno.photo.effects.utils.ArtExitDialog;
import com.syneno.photo.effects.utils.ArtSaveToSDNew;
import com.syneno.photo.effects.utils.ArtSplashUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cyvirix.sysutillib.activity.ProcessDialogFragment;
import org.cyvirix.sysutillib.bitmap.AsyncBitmapCropExecute;
import org.cyvirix.sysutillib.bitmap.OnBitmapCropListener;
import org.cyvirix.sysutillib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;
import org.json.JSONObject;

public class ArtPasteActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the PNG that saveTmp writes to the root of external storage each time the cutout
     * bitmap is set.
     */
    public static final String TMP_FILE = "just.tmp";
    private RecyclerView recyclerViewTop;
    private EffectListGroupAdapter mTopAdapter;
    /**
     * mCutPos indexes effects and marks the applied resource. mGroupPos comes from
     * cutEffect.getEffectGroupByRes and is used only to pick and scroll to the first selected tab.
     */
    private int mCutPos = 0;
    private int mGroupPos = 0;
    public RecyclerView contentList;
    public FrameLayout container;
    /**
     * The one effect view held in container. initType destroys it before building the next one,
     * and the activity lifecycle calls are passed on to it.
     */
    private ArtIEffect mainView;

    /**
     * Last config parsed by loadEffectConfig. getSaveBitmap reads its "width", so saving before
     * any config has loaded ends in the caught exception and a null bitmap.
     */
    public JSONObject configJson;
    public Bitmap cutoutBitmap;
    public ArtCutoutPicRect personRect;

    public LinearLayoutManager layoutManager;

    /**
     * Raw list of ArtCutEffectRes. After onCreate it holds the picker entry at index 0, then the
     * local effects, then the cut lists of groups 1 and up whose type is null. Every index used by
     * the adapters and callbacks refers to this order.
     */
    public ArrayList effects = new ArrayList();
    public ListAdapter listAdapter;
    /**
     * Tabs for the top strip: only groups whose type is null, the same filter onCreate uses when
     * adding cut lists to effects.
     */
    public ArrayList<ArtCutEffectResGroup> groups = null;

    /**
     * Screen width in pixels, used by item clicks to scroll the tapped item to the horizontal
     * centre.
     */
    private int screenW;

    public ArtCutEffect cutEffect;
    public ArtCutEffectRes currentRes;
    public ArtCutEffectRes originalRes;
    public ProcessDialogFragment processDialog;
    private ArtCutResProgressView saveView;
    /**
     * Index chosen by randomRes and read back by randomDownloadCallback.down. It ranges from 1 to
     * effects.size() - 1, so it never points at the picker entry.
     */
    private int randomIndex = 1;
    /**
     * Callback for downloads started by randomRes. It mirrors progress on saveView and applies the
     * random pick once the zip is ready.
     */
    private ArtTaskCallback randomDownloadCallback = new ArtTaskCallback() {
        @Override
        public void start() {
            if (saveView != null) {
                saveView.startSave();
            }

        }

        @Override
        public void progress(int progress, int totalSize) {
            if (saveView != null) {
                // Integer percentage for saveView: progress 300 of totalSize 1200 gives 30000 /
                // 1200 = 25.
                saveView.setProgress((progress * 100) / totalSize);
            }
        }

        // randomRes has already set currentRes, so this step only moves the list and its highlight
        // to randomIndex before applying. An exception while updating the list is swallowed, and
        // the resource is still applied.
        public void down() {
            try {
                mCutPos = randomIndex;

                if (contentList != null) {
                    contentList.scrollToPosition(mCutPos);
                }

                if (listAdapter != null) {
                    listAdapter.notifyList(mCutPos);
                }

            } catch (Exception e) {

            }
            applyCurrentRes();

            if (saveView != null) {
                saveView.goneMethod();
            }
        }

        // Hides the progress view only; the list selection is left as it was.
        public void failed() {
            if (saveView != null) {
                saveView.goneMethod();
            }
        }
    };

    /**
     * Linear search that compares getUniqueId values. It returns the first matching index, or -1
     * for a null resource, an empty list or no match. onCreate finishes the activity on -1.
     */
    public int getEffectPosByRes(ArtCutEffectRes effectRes) {
        if (effectRes == null || effects == null || effects.size() == 0) {
            return -1;
        }

        for (int i = 0; i < effects.size(); i++) {
            if (((ArtCutEffectRes) effects.get(i)).getUniqueId().equals(effectRes.getUniqueId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Guard that stops onSaveDone from opening the share screen more than once. onResume clears
     * it, so each return to this screen allows one more share.
     */
    public boolean shareLaunched = false;

    @Override
    public final void onResume() {
        super.onResume();
        shareLaunched = false;
        if(mainView!=null){
            mainView.onResume();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(mainView!=null){
            mainView.onPause();
        }
    }

    @Override
    public final void onDestroy() {
        // The effect view is destroyed first, then ArtSplashUtils.clean runs.
        super.onDestroy();
        if(mainView!=null){
            mainView.onDestroy();
        }
        ArtSplashUtils.clean();
    }

    /**
     * Builds a fore_back_filter view with an empty data path and an inline view JSON instead of a
     * resource's config; configUserPath uses it for the user's own background.
     */
    private void initForeBackFilter(String viewJson, int width, int height) {
        initType("fore_back_filter", "", viewJson, width, height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backIMpl();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming the dialog does not finish this screen. It opens the mask adjust screen with
     * request code 21860, and onActivityResult keeps this screen on RESULT_OK and finishes it
     * otherwise.
     */
    private void backIMpl() {
        new ArtExitDialog(this, new ArtExitDialog.IExitDialog() {
            @Override
            public void exit() {
                ArtEventUtils.pointItemEvent(ArtPasteActivity.this, "MainPage", "MainPage", "back");
                // originalRes, not currentRes, is passed, so the mask screen gets the resource
                // this screen was opened with, whatever has been picked since.
                startActivityForResult(new Intent(ArtPasteActivity.this, ArtManualAdjustMaskActivity.class)
                        .putExtra("effect_res", originalRes).putExtra("for_adjust_mask", true), 21860);
                IntAdShowU.showIntAd(IntAdConfig.checkBackRate(), "back");
                ArtEventUtils.fireBaseEvent("effecter_back");

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_container: {
                backIMpl();
            }
            break;
            case R.id.top_ok_container: {
                ArtEventUtils.pointItemEvent(this, "MainPage", "MainPage", "next");
                ArtEventUtils.fireBaseEvent("effecter_share");
                // Analytics only, and only for a resource with a name. The event name takes a
                // _save_new or _save_old suffix from ArtCutPasterApp.firstOpenUser.
                if (currentRes != null && !TextUtils.isEmpty(currentRes.getResName())) {
                    ArtCutPasterApp.shareRes = currentRes;
                    if (ArtCutPasterApp.firstOpenUser) {
                        ArtEventUtils.pointItemEvent(this, currentRes.getGname() + "_save_new", currentRes.getGname(), currentRes.getResName());
                    } else {
                        ArtEventUtils.pointItemEvent(this, currentRes.getGname() + "_save_old", currentRes.getGname(), currentRes.getResName());
                    }

                }
                // The video view renders asynchronously and reports through onFinish. The return
                // keeps the bitmap path below from running for video effects.
                if (mainView != null && mainView instanceof VideoEfView) {

                    ((VideoEfView) mainView).getBitmapResult(new VideoEfView.VideoResultProgressListener() {

                        @Override
                        public void onFinish(boolean success, int progress) {
                            // Views are only touched inside this runnable on the UI thread. The
                            // save progress bar is shown on every update and hidden once success
                            // or a failure arrives.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.video_save_progressBar).setVisibility(View.VISIBLE);
                                    RingProgressBar pb = findViewById(R.id.progress_bar_1);
                                    pb.setProgress(progress);
                                    // A negative progress value hides the progress bar without
                                    // opening the share screen.
                                    if (progress < 0) {
                                        findViewById(R.id.video_save_progressBar).setVisibility(View.GONE);
                                    }
                                    if (success) {
                                        findViewById(R.id.video_save_progressBar).setVisibility(View.GONE);
                                        Intent intent = new Intent(ArtPasteActivity.this, ArtShareActivity.class);
                                        intent.putExtra("keyShareVideoPath", ((VideoEfView) mainView).getVideoSavePath());
                                        intent.putExtra("key_share_video",true);
                                        startActivity(intent);
                                        overridePendingTransition(0,0);
                                    }
                                }
                            });

                        }

                    });
                    return;
                }

                if (mainView != null) {
                    // getSaveBitmap returns null for a missing view, a recycled cutout, a failed
                    // render or a render that is the cutout itself; each of these leads to the
                    // Save Failed toast.
                    final Bitmap albumImage = getSaveBitmap();

                    if (albumImage != null && !albumImage.isRecycled()) {
                        try {
                            // The dialog is shown before the save starts and dismissed in both
                            // save callbacks, so it closes on success and on failure.
                            showProcessDialog();

                            if (currentRes != null) {
                                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ArtPasteActivity.this);
                                String hitStr = "cutpaste_use_" + currentRes.getResName();
                                analytics.logEvent(hitStr, null);

                                ArtCutPasterApp.shareRes = currentRes;
                            }

                            ArtSaveToSDNew.saveImage(getApplicationContext(),
                                    albumImage, "Pcut", Bitmap.CompressFormat.PNG, new SaveDoneListener() {
                                        @Override
                                        public void onSaveDone(Uri uri) {
                                            dismissProcessDialog();
                                            if (shareLaunched)
                                                return;
                                            shareLaunched = true;
                                            Intent intent = new Intent(ArtPasteActivity.this, ArtShareActivity.class);
                                            // Only the path part of the saved Uri is passed to
                                            // ArtShareActivity, together with the bitmap width.
                                            intent.putExtra("keyShareBmpPath", uri.getPath());
                                            intent.putExtra("shareBmpWidth", albumImage.getWidth());
                                            startActivity(intent);
                                            overridePendingTransition(0, 0);
                                        }

                                        @Override
                                        public void onSavingException(Exception e) {
                                            dismissProcessDialog();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ArtPasteActivity.this, "Save Failed", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before findViewById and before initType adds views into
        // mainView_container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.art_activity_paste);
        Intent it = getIntent();
        if (it == null) {
            finish();
        }

        // originalRes is kept apart from currentRes because backIMpl hands the first resource back
        // to the mask screen.
        originalRes = (ArtCutEffectRes) it.getSerializableExtra("effect_res");
        currentRes = originalRes;
        personRect = (ArtCutoutPicRect) it.getSerializableExtra("person_rect");
        if (currentRes == null) {
            finish();
            return;
        }

        // Effect data comes from the ArtCutoutEffectLibData singleton; without it there is nothing
        // to list, so the screen closes.
        cutEffect = ArtCutoutEffectLibData.getInstance().getCutEffect();
        if (cutEffect == null) {
            finish();
            return;
        }

        effects.addAll(ArtCutoutEffectLibData.getInstance().getEffectsLocal());

        if (currentRes != null && cutEffect != null) {
            try {
                // Group 0 is not read here. Only cut lists of groups 1 and up whose type is null
                // are appended after the local effects.
                if (cutEffect.size() > 1) {
                    for (int i = 1; i < cutEffect.size(); i++) {
                        if (cutEffect.getGroup(i).getType() == null) {
                            effects.addAll(cutEffect.getCutResList(i));
                        }
                    }
                }
                // Runs after the lists are filled, so the picker entry it inserts at index 0
                // shifts every other item by one. mCutPos is computed afterwards and already
                // includes that shift.
                initTwoLocal();

                mCutPos = getEffectPosByRes(currentRes);
                mGroupPos = cutEffect.getEffectGroupByRes(currentRes);

                // The starting resource must be in effects; otherwise there is nothing to select
                // and the screen closes.
                if (mCutPos < 0) {
                    finish();
                    return;
                }

            } catch (Exception e) {
                finish();
                return;
            }
        }

        // The cutout is shared through the static ArtCutOutWrap.cutout. onActivityResult reads it
        // again after the mask screen returns.
        cutoutBitmap = ArtCutOutWrap.cutout;
        if (cutoutBitmap == null || cutoutBitmap.isRecycled()) {
            finish();
            return;
        }

        saveTmp();
        screenW = ScreenInfoUtil.screenWidth(this);

        recyclerViewTop = findViewById(R.id.recyclerview_top);
        contentList = findViewById(R.id.content_list);
        container = findViewById(R.id.mainView_container);
        // Set before loadEffectConfig, so the first view added to the container already fades in.
        configContainerAni();


        findViewById(R.id.top_back_container).setOnClickListener(this);
        findViewById(R.id.top_ok_container).setOnClickListener(this);

        // Builds the first effect view from currentRes. If its config file does not exist yet, the
        // container stays empty.
        loadEffectConfig();

        // The label lets a break skip the adapter setup that follows.
        initLists:
        try {
            groups = new ArrayList<>();

            if (cutEffect.getResGroups() != null && cutEffect.getResGroups().size() >= 1) {
                for (int i = 0; i < cutEffect.getResGroups().size(); i++) {
                    if (cutEffect.getGroup(i).getType() == null) {
                        groups.add(cutEffect.getGroup(i));
                    }
                }
                if (groups == null) {
                    finish();
                    break initLists;
                }
            }

            mTopAdapter = new EffectListGroupAdapter(this, groups);
            recyclerViewTop.setAdapter(mTopAdapter);
            recyclerViewTop.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mTopAdapter.setCurSelIndex(mGroupPos);
            recyclerViewTop.scrollToPosition(mGroupPos);
            // With no item animator, the full rebind from setCurSelIndex redraws the tabs without
            // change animations.
            recyclerViewTop.setItemAnimator(null);

            listAdapter = new ListAdapter(this, effects, mCutPos);
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            contentList.setLayoutManager(layoutManager);

            // Adds 5 dp on each side of every item and 10 dp at the outer edge of the first and
            // last items. At a density of 3 that is 15 px between neighbours' edges and 30 px at
            // both ends.
            contentList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    final int pxUnit = ScreenInfoUtil.dip2px(ArtPasteActivity.this, 5);
                    outRect.left = pxUnit;
                    outRect.top = 0;
                    outRect.right = pxUnit;
                    outRect.bottom = 0;
                    int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (pos == 0) {
                        outRect.left = pxUnit * 2;
                    }

                    if (pos == contentList.getLayoutManager().getItemCount() - 1) {
                        outRect.right = pxUnit * 2;
                    }

                }
            });

            contentList.setAdapter(listAdapter);
            // Called by an item click only when the item's content is on disk. Items still being
            // downloaded are applied later by the holder's downloadCallback.
            listAdapter.setEffectItemClickLinstener(new EffectItemClickLinstener() {
                @Override
                public void onItemClicked(int postion) {
                    try {
                        mCutPos = postion;
                        currentRes = (ArtCutEffectRes) effects.get(mCutPos);
                        applyCurrentRes();
                    } catch (Exception e) {

                    }

                }
            });

            // Keeps the tab strip following the list. It takes the first fully visible item, finds
            // the tab whose name equals that item's group name, and falls back to tab 0 when no
            // name matches. When no item is fully visible the position is -1, so the get throws
            // and the catch skips the update.
            contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    try {
                        ArtCutEffectRes res = (ArtCutEffectRes) effects.get(pos);
                        int groupIdx = 0;
                        for (int i = 0; i < groups.size(); i++) {
                            if (res.getGname().equals(groups.get(i).getName())) {
                                groupIdx = i;
                                break;
                            }
                        }

                        mTopAdapter.setCurSelIndex(groupIdx);
                        recyclerViewTop.scrollToPosition(groupIdx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Starts with the applied resource in view, matching the selection handed to
            // ListAdapter.
            contentList.scrollToPosition(mCutPos);


        } catch (Exception e) {
            finish();
        }

        findViewById(R.id.post_manual_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "again" button applies a random resource other than the picker entry.
                randomRes();
            }
        });

        ArtEventUtils.pointItemEvent(this, "MainPage", "MainPage", "show");
        ArtEventUtils.fireBaseEvent("effecter_show");



        saveView = findViewById(R.id.save_view_cut);

        // bannerContainer keeps a reference to the banner frame that BannerAdQueueload fills.
        FrameLayout flBanner = findViewById(R.id.fl_banner);
        bannerContainer = flBanner;
        new BannerAdQueueload("editor_banner", this, flBanner).loadAd();
        // The interstitial is requested with the "enter" placement and the rate from
        // IntAdConfig.checkEnterRate.
        IntAdShowU.showIntAd(IntAdConfig.checkEnterRate(), "enter");
    }

    /**
     * Renders the current view at the width from configJson. A null or recycled result, or the
     * cutout bitmap itself, is rejected so that only a new composed image is saved; any exception
     * also yields null.
     */
    private Bitmap getSaveBitmap() {
        try {
            if (mainView != null && cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
                Bitmap albumImage = mainView.saveBitmap(configJson.getInt("width"));
                if (albumImage != cutoutBitmap && albumImage != null && !albumImage.isRecycled()) {
                    return albumImage;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public FrameLayout bannerContainer;

    /**
     * LayoutTransition applies these alpha animators to each child added to or removed from the
     * container, so swapping effect views fades over 300 ms.
     */
    private void configContainerAni() {
        if (container == null) {
            container = findViewById(R.id.mainView_container);
        }
        if (container == null) {
            return;
        }
        LayoutTransition lt = new LayoutTransition();
        lt.setDuration(300);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        lt.setAnimator(LayoutTransition.APPEARING, animator);
        Animator animatorDisappear = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        lt.setAnimator(LayoutTransition.DISAPPEARING, animatorDisappear);
        container.setLayoutTransition(lt);
    }

    /**
     * Reads the resource's JSON config, stores it in configJson, and builds the view through
     * initType from its type, view, width and height. With no config file, both the current view
     * and configJson stay as they were.
     */
    public final void loadEffectConfig() {
        String dataFolderPath = FileConfig.getCutEffectResDataPath(this, currentRes);
        String jsonFilePath = FileConfig.getCutEffectResConfigFilePathName(this, currentRes);
        File effectResConfigFile = new File(jsonFilePath);
        if (!effectResConfigFile.exists()) {
            return;
        }

        try {
            InputStreamReader inputReader = null;
            inputReader = new InputStreamReader(new FileInputStream(effectResConfigFile.getAbsolutePath()));
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined with no separator. The JSON parser does not need line breaks,
                // but a string value that spans lines would lose its line breaks.
                sb.append(line);
            }
            bufReader.close();
            inputReader.close();

            String jsonString = sb.toString();
            JSONObject effectConfigJson = new JSONObject(jsonString);
            // configJson is replaced before the fields are read. If a field is missing, the old
            // view stays on screen while configJson already holds the new config.
            configJson = effectConfigJson;
            try {
                String type = effectConfigJson.getString("type");
                String viewJson = effectConfigJson.getString("view");
                int w = effectConfigJson.getInt("width");
                int h = effectConfigJson.getInt("height");
                // Files that fail to parse leave the current view in place; both failures are only
                // logged.
                initType(type, dataFolderPath, viewJson, w, h);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picked image off the UI thread, limited by getImageQuality, then builds a
     * fore_back_filter view sized to the result and gives the result to it as the background.
     */
    private void configUserPath(Uri path) {
        AsyncBitmapCropExecute.asyncBitmapCrop(this, path, getImageQuality(), new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(final Bitmap result) {
                if (result != null && !result.isRecycled()) {
                    int w = result.getWidth();
                    int h = result.getHeight();
                    // For example, a 1200x800 result takes the h_percent branch, and an 800x800
                    // one takes w_percent.
                    String viewJson;
                    // Wider images get h_percent and all others, including square ones, get
                    // w_percent. This inline JSON takes the place of an effect's view config.
                    if (w > h) {
                        viewJson = "{\"f_type\":9,\"h_percent\":\"1.0\"}";
                    } else {
                        viewJson = "{\"f_type\":9,\"w_percent\":\"1.0\"}";
                    }

                    // The view must exist before setUserBg. The instanceof check covers the case
                    // where initType left no view.
                    initForeBackFilter(viewJson, w, h);
                    if (mainView instanceof ArtBackForeWithFilterView) {
                        ((ArtBackForeWithFilterView) mainView).setUserBg(result);
                    }
                }
            }
        });
    }

    /**
     * Chooses an image side length from the per-app memory class. A memory class of 48 MB or less
     * gives 800. Above that, the side is sqrt(0.05 * memoryClass / 4 * 1e6), capped at 1400. For
     * example, 64 gives sqrt(800000) = 894, and any class from 157 up reaches the cap. The value
     * 960 is returned only when an exception occurs.
     */
    public int getImageQuality() {
        int defaultValue = 960;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClassMb = activityManager.getMemoryClass();
            if (memoryClassMb <= 48) {
                return 800;
            }
            float memory = 0.05f * memoryClassMb;
            double value = Math.sqrt(memory / 4.0f * 1000000);
            if (value > 1400.0) {
                return 1400;
            }
            return (int) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Creates the picker entry, whose id applyCurrentRes and the list adapter check, and puts it
     * at the front of effects. It then unpacks the entry's zip from the app's assets, with the
     * online flag false and no callback, so nothing on screen tracks that task.
     */
    private void initTwoLocal() {
        try {
            if (effects == null) {
                effects = new ArrayList();
            }
            ArtCutEffectRes res = new ArtCutEffectRes();
            res.setResName("Background");
            res.setGname("ASSETS");
            res.setResType(ArtWBEffectResType.ASSETS);
            // The path is relative to the assets folder because the resource type is ASSETS.
            res.setZipUrl("cut/User/data.zip");
            res.setResIsCutout(1);
            res.setUniqueId("addresrabsd");
            res.setImgUrl("file:///android_asset/cut/User/add.png");
            // Inserted at index 0. The unique id set above is checked in setData, in the click
            // handler and in applyCurrentRes.
            effects.add(0, res);

            // The same destinations a list click uses: a .tmp and a .zip file named after the
            // resource under the cut effect folder, and the resource's data folder.
            String configDestPath = FileConfig.addFileSearator(FileConfig.getCutEffectPath(this)) + res.getResName();
            String dataFolderDestPath = FileConfig.addFileSearator(FileConfig.getCutEffectResDataPath(this, res));
            ArtMultipleTaskUtil.getInstance().startZipTask(res.getResType() == ArtWBEffectResType.ONLINE, this, res.getZipUrl(), configDestPath + ".tmp", configDestPath + ".zip", dataFolderDestPath, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the effect view with one matching type and sizes it to fit the screen width and the
     * screen height minus 250 dp, keeping the cutout's aspect ratio. For example, on a 1080x2340
     * screen at density 3, sh = 2340 - 750 = 1590; a 1000x1500 cutout gives scale = min(1.08,
     * 1.06) = 1.06 and a centred 1060x1590 view.
     */
    private void initType(String type, String dataPath, String viewJson, int cutoutWidth, int cutoutHeight) {

        FrameLayout.LayoutParams params;
        // The old view is removed before the new one is added, so the container never holds more
        // than one child.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        int sw = ScreenInfoUtil.screenWidth(this);
        int sh = ScreenInfoUtil.screenHeight(this) - ScreenInfoUtil.dip2px(ArtPasteActivity.this, 250);

        {
            float scale = Math.min(sw / (float) cutoutWidth, sh / (float) cutoutHeight);
            params = new FrameLayout.LayoutParams((int) (cutoutWidth * scale), (int) (cutoutHeight * scale));
            params.gravity = Gravity.CENTER;
        }


        try {
            // The previous view is destroyed before its reference is dropped; any error it throws
            // is ignored.
            if (mainView != null) {
                mainView.onDestroy();
            }
        } catch (Exception e) {
        }//清理之前的scope
        // A type none of the four names leaves no view.
        mainView = null;

        if (TextUtils.equals(type, "paste")) {
            mainView = new ArtPasteView(this);
        }else if (TextUtils.equals(type, "fore_back_filter")) {
            mainView = new ArtBackForeWithFilterView(this);
        } else if (TextUtils.equals(type, "stuff_body")) {
            mainView = new ArtStuffBodyView(this);
        } else if(TextUtils.equals(type, "fore_back_video")){
            // The video view takes the computed height first, then the width.
            mainView = new VideoEfView(this,params.height,params.width);
        }

        if (mainView == null) {
            return;
        }

        // The person rectangle is optional. A null personRect passes a null RectF to setBody.
        RectF personRectF = null;
        if (personRect != null) {
            personRectF = new RectF(personRect.getLeft(), personRect.getTop(), personRect.getRight(), personRect.getBottom());
        }
        // The view is configured from its JSON before it receives the cutout bitmap and person
        // rect.
        mainView.configFromJson(dataPath, viewJson);
        mainView.setBody(cutoutBitmap, personRectF);

        container.addView((View) mainView, params);
    }


    /**
     * A resource counts as downloading when ArtMultipleTaskUtil has an active task for its zip
     * URL; null resources never do.
     */
    private boolean isResDownloading(ArtCutEffectRes res) {
        if (res == null) {
            return false;
        }
        return ArtMultipleTaskUtil.getInstance().isTaskDownloading(res.getZipUrl());
    }

    /**
     * Adapter for effects that tracks one selected index. Each selection change rebinds only the
     * old and the new item.
     */
    public class ListAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<ArtCutEffectRes> effects;
        private int selectIdx;
        private int preIdx = -1;
        private EffectItemClickLinstener mEffectItemClickLinstener;

        /**
         * Out-of-range indices are ignored. Otherwise the previous and the new selection are
         * rebound so their highlights change.
         */
        public void notifyList(int idx) {
            if (idx < 0 || idx >= getItemCount()) {
                return;
            }
            preIdx = selectIdx;
            selectIdx = idx;
            notifyItemChanged(preIdx);
            notifyItemChanged(selectIdx);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0, the picker entry, uses its own item layout; every other position shares
            // the standard one.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        public ListAdapter(Context context, List<ArtCutEffectRes> effects, int sel) {
            this.mContext = context;
            this.effects = effects;
            this.selectIdx = sel;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(mContext).inflate(R.layout.art_item_cut_view_item_none, parent, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.art_item_cutout_view_item, parent, false);
            }
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.setData(position);
                ArtMultipleTaskUtil.getInstance().configCallback(myViewHolder.downloadCallback, effects.get(position).getZipUrl());
                if (isResDownloading(effects.get(position))) {
                    myViewHolder.progressContainer.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.progressContainer.setVisibility(View.GONE);
                }
                holder.itemView.setSelected(selectIdx == position);
                if (selectIdx == position) {
                    myViewHolder.select_alpha.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.select_alpha.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
            }
        }

        @Override
        public int getItemCount() {
            if (effects == null) {
                return 0;
            } else {
                return effects.size();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout root;
            private FrameLayout root_con;
            private View select_logo;
            private ImageView img;
            private TextView name;
            private View progressContainer;
            private ArtCircularProgressView progressView;
            private ImageView select_alpha;
            /**
             * Per-holder download callback. It updates the item's own progress ring and the shared
             * saveView, and applies the selection when the zip has been unpacked.
             */
            private ArtTaskCallback downloadCallback = new ArtTaskCallback() {
                @Override
                public void start() {
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    // Rebinding through notifyItemChanged makes onBindViewHolder re-check the
                    // download state for this position.
                    notifyItemChanged(getAdapterPosition());
                    if (saveView != null) {
                        saveView.startSave();
                    }
                }

                @Override
                public void progress(int progress, int totalSize) {
                    if (progressContainer.getVisibility() == View.GONE) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    // The ring takes a fraction from 0 to 1; for example, 300 of 1200 gives 0.25.
                    progressView.setProgress((float) progress / totalSize);

                    if (saveView != null) {
                        saveView.setProgress((progress * 100) / totalSize);
                    }
                }

                @Override
                public void down() {
                    // Applies the item at selectIdx when the download finishes. A tap on an item
                    // that is not on disk sets selectIdx to that item before the task starts.
                    mCutPos = selectIdx;
                    currentRes = (ArtCutEffectRes) ArtPasteActivity.this.effects.get(mCutPos);
                    applyCurrentRes();
                    if (saveView != null) {
                        saveView.goneMethod();
                    }
                    notifyItemChanged(getAdapterPosition());
                }

                @Override
                public void failed() {
                    if (saveView != null) {
                        saveView.goneMethod();
                    }
                    notifyItemChanged(getAdapterPosition());
                }
            };

            public MyViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                root_con = itemView.findViewById(R.id.root_con);
                select_logo = itemView.findViewById(R.id.select_logo);
                img = itemView.findViewById(R.id.img);
                name = itemView.findViewById(R.id.name);
                progressContainer = itemView.findViewById(R.id.progressContainer);
                progressView = itemView.findViewById(R.id.progress);
                select_alpha = itemView.findViewById(R.id.select_alpha);
            }

            /**
             * Picks the icon source: bundled drawables for the two special ids, an animated load
             * for icon URLs ending in .gif, and a static bitmap for all others. All are drawn with
             * 10 px rounded corners.
             */
            public void setData(final int position) {
                try {
                    progressContainer.setVisibility(View.GONE);

                    final ArtCutEffectRes res = effects.get(position);

                    final int newViewW = ScreenInfoUtil.dip2px(mContext, 85);
                    final int newNoneViewW = ScreenInfoUtil.dip2px(mContext, 45);
                    final int newViewH = ScreenInfoUtil.dip2px(mContext, 85);
                    if (res.getUniqueId().equals("addresrabsd")) {
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(newNoneViewW, newViewH);
                        Glide.with(mContext).load(R.drawable.poste_item_add_icon)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                .into(img);
                    } else if (res.getUniqueId().equals("noneresrabs")) {
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(newNoneViewW, newViewH);
                        Glide.with(mContext).load(R.drawable.poste_item_none_icon)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                .into(img);
                    } else {
                        if (res.getIconUrl().endsWith(".gif")) {
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(newViewW, newViewH);
                            Glide.with(mContext)
                                    .asGif()
                                    .load(res.getIconUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                    .into(img);
                        } else {
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .override(newViewW, newViewH);
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(res.getIconUrl())
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                                    .into(img);
                        }
                    }

                    // Taps are ignored while the item's zip is downloading. Items on disk are
                    // applied through the listener; tapping the selected item again does nothing,
                    // except for the picker entry, which opens the selector again. Items not on
                    // disk are selected and their download starts.
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ArtCutEffectRes res = effects.get(position);
                            if (res == null) {
                                return;
                            }
                            if (isResDownloading(res)) {
                                return;
                            }
                            if (res.isContentExits(img.getContext())) {
                                if (position == selectIdx && !TextUtils.equals("addresrabsd", res.getUniqueId())) {
                                    return;
                                }

                                if (mEffectItemClickLinstener != null) {
                                    mEffectItemClickLinstener.onItemClicked(position);
                                }

                                if (position >= 0 && position < effects.size()) {
                                    preIdx = selectIdx;
                                    selectIdx = position;
                                    notifyItemChanged(preIdx);
                                    notifyItemChanged(selectIdx);
                                }

                                if (contentList != null) {
                                    // Scroll distance that brings the item's centre to the screen
                                    // centre. For example, with screenW 1080, left 700 and width
                                    // 255: 700 - 540 + 127.5 = 287.5, so the list scrolls 287 px.
                                    float itemCenterLeft = itemView.getLeft() - screenW / 2f;
                                    float halfItemWidth = itemView.getWidth() / 2f;

                                    int scrollDis = (int) (itemCenterLeft + halfItemWidth);
                                    contentList.smoothScrollBy(scrollDis, 0);
                                }

                            } else {
                                if (position >= 0 && position < effects.size()) {
                                    preIdx = selectIdx;
                                    selectIdx = position;
                                    notifyItemChanged(preIdx);
                                    notifyItemChanged(selectIdx);
                                }

                                if (contentList != null) {
                                    float itemCenterLeft = itemView.getLeft() - screenW / 2f;
                                    float halfItemWidth = itemView.getWidth() / 2f;

                                    int scrollDis = (int) (itemCenterLeft + halfItemWidth);
                                    contentList.smoothScrollBy(scrollDis, 0);
                                }
                                // Starts the zip task with this holder's downloadCallback, so the
                                // progress ring and the later apply belong to this item.
                                String configDestPath = FileConfig.addFileSearator(FileConfig.getCutEffectPath(ArtPasteActivity.this)) + res.getResName();
                                String dataFolderDestPath = FileConfig.getCutEffectResDataPath(ArtPasteActivity.this, res);
                                ArtMultipleTaskUtil.getInstance().startZipTask(res.getResType() == ArtWBEffectResType.ONLINE, img.getContext(), res.getZipUrl(), configDestPath + ".tmp", configDestPath + ".zip", dataFolderDestPath, downloadCallback);
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        public void setEffectItemClickLinstener(EffectItemClickLinstener effectItemClickLinstener) {
            this.mEffectItemClickLinstener = effectItemClickLinstener;
        }
    }

    /**
     * Reports the position of a tapped item whose content is already on disk.
     */
    public interface EffectItemClickLinstener {
        void onItemClicked(int pos);
    }

    /**
     * Tab strip adapter. It holds one selected index, and any change rebinds every tab.
     */
    public class EffectListGroupAdapter extends RecyclerView.Adapter {
        public List<ArtCutEffectResGroup> groups;
        private int curSelIndex = 0;

        public EffectListGroupAdapter(Context context, List<ArtCutEffectResGroup> groups) {
            this.groups = groups;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_cuttop_item, parent, false);
            return new EffectListGroupAdapter.ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            if (groups != null && groups.size() > 0) {
                return groups.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ViewHolder holder0 = (ViewHolder) holder;

            // Positions past the end and null groups are left unbound.
            if (position >= groups.size() || groups.get(position) == null) {
                return;
            }

            holder0.title.setText(groups.get(position).getName());

            // The selected tab is drawn at 19 sp in white with its icon shown; every other tab is
            // drawn at 14 sp in grey with the icon hidden.
            if (curSelIndex == position) {
                ((ViewHolder) holder).title.setTextSize(19);
                ((ViewHolder) holder).title.setTextColor(Color.parseColor("#ffffff"));
                ((ViewHolder) holder).selectIcon.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).title.setTextSize(14);
                ((ViewHolder) holder).title.setTextColor(Color.parseColor("#c4c7d5"));
                ((ViewHolder) holder).selectIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Rebinds every tab so that exactly one shows the selected style.
         */
        public void setCurSelIndex(int index) {
            this.curSelIndex = index;
            notifyItemRangeChanged(0, getItemCount());
        }

        public int getCurSelIndex() {
            return curSelIndex;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public View selectIcon;

            public ViewHolder(@NonNull View v) {
                super(v);
                title = v.findViewById(R.id.txt_main);
                selectIcon = v.findViewById(R.id.iv_icon);
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab selects it and scrolls the effect list to that group's
                        // first item.
                        int position = getAdapterPosition();
                        curSelIndex = position;
                        notifyItemRangeChanged(0, getItemCount());
                        // first item of the tapped group: two leading local items plus all items of the groups before it
                        int pos = 2;
                        try {
                            // Adds the sizes of cut lists 1 to position (tab p is list p + 1) to the
                            // two leading items. For example, tapping tab 2 when lists 1 and 2 hold
                            // 10 and 8 items gives 2 + 10 + 8 = 20; tab 0 maps to 2.
                            for (int i = 0; i < position; i++) {
                                pos = pos + cutEffect.getCutResList(i + 1).size();
                            }

                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) contentList.getLayoutManager();
                            // An offset of 0 puts the target item at the list's left edge instead
                            // of just bringing it into view.
                            linearLayoutManager.scrollToPositionWithOffset(pos, 0);
                            linearLayoutManager.setStackFromEnd(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * dismissAllowingStateLoss allows dismissing after the state has been saved. The fragment is
     * then removed in a separate transaction and the field is cleared; errors are ignored.
     */
    public void dismissProcessDialog() {
        try {
            if (this.processDialog != null) {
                this.processDialog.dismissAllowingStateLoss();
                FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                if (processDialog != null && tran != null) {
                    tran.remove(processDialog);
                    tran.addToBackStack(null);
                    tran.commit();
                }
                processDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes any dialog still held, then creates a new one with the processing text and shows it
     * under the tag "process", so no more than one dialog is tracked at a time.
     */
    public void showProcessDialog() {
        try {
            if (processDialog != null) {
                FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                if (tran != null) {
                    tran.remove(processDialog);
                    tran.addToBackStack(null);
                    tran.commit();

                }
                processDialog = null;
            }

            if (processDialog == null) {
                processDialog = new ProcessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.dlg_processing));
                processDialog.setArguments(bundle);
            }
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    /**
     * Writes a copy of the cutout as PNG on FixedAppExecutor. The copy is taken on the calling
     * thread, so the background write does not read the bitmap the views are using. PNG is
     * lossless, so the quality of 100 has no effect.
     */
    private void saveTmp() {
        try {
            if (cutoutBitmap != null && !cutoutBitmap.isRecycled()) {
                final Bitmap bitmap = cutoutBitmap.copy(Bitmap.Config.ARGB_8888, true);
                FixedAppExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + TMP_FILE);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the mask screen returns OK, the updated cutout is taken from ArtCutOutWrap again,
        // written to the temp file and pushed into the current view without rebuilding it.
        if (requestCode == 21860 && resultCode == RESULT_OK) {
            if (ArtCutOutWrap.cutout != null && !ArtCutOutWrap.cutout.isRecycled()) {
                cutoutBitmap = ArtCutOutWrap.cutout;
                saveTmp();
                if (mainView != null) {
                    mainView.updateBodyContent(cutoutBitmap);
                }
            }
        } else if (requestCode == 21860) {
            // leaving the mask screen without OK leaves the editor
            finish();
        } else if (requestCode == 5170 && resultCode == RESULT_OK) {
            // Result from the photo picker, which applyCurrentRes started for the picker entry. The
            // picked image becomes the user background.
            if (data==null){
                return;
            }
            Uri uri=null;
            try {
                // The picked image comes as a Parcelable under "uri". A read error or a missing
                // value leaves the screen unchanged.
                uri = data.getParcelableExtra("uri");
            }catch (Exception e){
                e.printStackTrace();
            }
            if (uri == null) {
                return;
            }
            configUserPath(uri);
        }
    }

    /**
     * Picks a resource other than the picker entry and applies it, downloading it first when
     * needed. For example, with 30 items nextInt(29) gives 0 to 28, and +1 gives 1 to 29. With one
     * item or none, nextInt throws, and the catch ends the call with no change.
     */
    private void randomRes() {
        try {
            ArtEventUtils.fireBaseEvent("random_click");
            int size = effects.size();
            randomIndex = new Random().nextInt(size - 1) + 1;
            currentRes = (ArtCutEffectRes) effects.get(randomIndex);
            if (isResDownloading(currentRes)) {
                return;
            }
            // A resource already on disk is selected in the list and loaded at once; otherwise its
            // zip task reports to randomDownloadCallback, which selects and applies it when done.
            if (currentRes.isContentExits(this)) {

                try {
                    mCutPos = randomIndex;

                    if (contentList != null) {
                        contentList.scrollToPosition(mCutPos);
                    }

                    if (listAdapter != null) {
                        listAdapter.notifyList(mCutPos);
                    }

                } catch (Exception e) {

                }
                // Calls loadEffectConfig directly rather than applyCurrentRes, so no click event
                // is logged. The random index never reaches the picker entry, so the selector
                // check is not needed here.
                this.loadEffectConfig();
            } else {

                String configDestPath = FileConfig.addFileSearator(FileConfig.getCutEffectPath(this)) + currentRes.getResName();
                String dataFolderDestPath = FileConfig.addFileSearator(FileConfig.getCutEffectResDataPath(this, currentRes));
                ArtMultipleTaskUtil.getInstance().startZipTask(currentRes.getResType() == ArtWBEffectResType.ONLINE, this, currentRes.getZipUrl(), configDestPath + ".tmp", configDestPath + ".zip", dataFolderDestPath, randomDownloadCallback);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Logs a click event whose name has a _click_new or _click_old suffix from
     * ArtCutPasterApp.firstOpenUser. It then either opens the photo selector for the picker entry,
     * with request code 5170, or rebuilds the view from currentRes's config.
     */
    private void applyCurrentRes() {
        if (ArtCutPasterApp.firstOpenUser) {
            ArtEventUtils.pointItemEvent(this, currentRes.getGname() + "_click_new", currentRes.getGname(), currentRes.getResName());
        } else {
            ArtEventUtils.pointItemEvent(this, currentRes.getGname() + "_click_old", currentRes.getGname(), currentRes.getResName());
        }
        if (TextUtils.equals(currentRes.getUniqueId(),"addresrabsd")){
            startActivityForResult(new Intent(ArtPasteActivity.this,ArtCutOutPhotoSelector.class).putExtra("MODE",true), 5170);
        }else{
            this.loadEffectConfig();
        }

    }
}
