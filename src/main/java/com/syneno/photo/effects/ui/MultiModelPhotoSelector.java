/*
 * Lets the user pick pictures for a multi-slot effect template, then fills every template slot it
 * can before opening the prepare screen. onCreate parses the template JSON on a background
 * executor into a PreEffectBean and a slot count. On the UI thread it then sets the minimum picks
 * to the group count and the maximum to the slot count. When picking ends, sortBeanUris writes
 * picture URIs into the bean's slots, and the bean travels on to MutilModelsPowerPrepareActivity.
 * The camera button passes through the generated permission dispatcher, and a taken photo returns
 * through onActivityResult as a new selected item.
 */
package com.syneno.photo.effects.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.syneno.photo.effects.FileConfig;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;
import com.syneno.photo.effects.pre.EffectModelCmdManager;
import com.syneno.photo.effects.pre.PreEffectBean;
import com.syneno.photo.effects.pre.PreProcessingBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.cyvirix.photoselector.CameraUtils;
import org.cyvirix.photoselector.MultiPhotoSelectorActivity;
import org.cyvirix.photoselector.service.ImageMediaItem;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * 模板素材选择类
 *
 */
@RuntimePermissions
public class MultiModelPhotoSelector extends MultiPhotoSelectorActivity {

    /**
     * Effect resource read from the "effect_res" extra; it locates the template JSON and the cache
     * files and is forwarded unchanged to the next screen.
     */
    private ArtCutEffectRes mCutEffectRes;
    /**
     * Stays 0 until the background parse sets it, and it bounds both the picks and the cache files
     * deleted.
     */
    public int modelNum = 0; //总共的模板个数
    /**
     * Assigned on the background thread in onCreate, so it is null until the template JSON has
     * been parsed.
     */
    public PreEffectBean effectBean; // 素材需要的信息
    public EffectModelCmdManager effectCmdManager; //解析json 的信息
    private boolean mIsMp4;

    @Override
    public void onSelectPicturesFinish(List<Uri> pathList) {
        // sortBeanUris reads one picture per group before it places any extras, so fewer than
        // getGroups() picks are refused here.
        if (pathList == null || pathList.size() < effectBean.getGroups()) {
            Toast.makeText(this, "You should pick at least " + effectBean.getGroups() + " picture", Toast.LENGTH_SHORT).show();
            return;
        }

        if (effectBean.getGroups() > pathList.size()) {
            Toast.makeText(this, "You should pick " + effectBean.getGroups() + " pics", Toast.LENGTH_SHORT).show();
            return;
        }

        //有多余的图片,就把这些图片放置到对应的 模板位上面
        sortBeanUris(pathList);
        Intent intent = new Intent(this, MutilModelsPowerPrepareActivity.class);
        intent.putExtra("effect_res", mCutEffectRes);
        intent.putExtra("effect_bean", effectBean);
        intent.putExtra("model_num", modelNum);
        intent.putExtra("is_mp4", mIsMp4);
        startActivity(intent);
        finish();
    }

    /**
     * Fills each slot's original image in three passes: the leading slot of each group, then extra
     * pictures from the bottom up, then still-empty slots by group number. Example: groups {2,3},
     * five slots, four picks: slot 0 gets pick 0, slot 2 gets pick 1, the extras fill slot 4 with
     * pick 2 and slot 3 with pick 3, and slot 1 waits for the last pass.
     */
    private void sortBeanUris(List<Uri> pathList) {
        int[] groups = effectBean.getGroupDetail();
        List<PreProcessingBean> modelList = effectBean.getModel_list();

        //先设置多组的图片进来.
        int num = 1;
        int index = 0;
        modelList.get(index).setOriImage(pathList.get(0).toString());
        for (int i = 1; i < groups.length; i ++) {
            // groups[i - 1] is the size of the previous group, so index moves to the leading slot
            // of group i.
            index += groups[i - 1];
            modelList.get(index).setOriImage(pathList.get(num).toString());
            num ++;
        }

        //多余的图片按顺序往下面放置
        if (pathList.size() - effectBean.getGroups() > 0) {
            // Pictures beyond getGroups() start at that index in pathList; each one takes the last
            // empty slot found scanning from the end of the list.
            for (int i = 0 ; i< pathList.size() - effectBean.getGroups(); i ++) {
                //从下面往上面放
                for (int k = modelList.size(); k > 0; k --) {
                    PreProcessingBean pre = modelList.get(k - 1);
                    if (pre.getOriImage() == null) {
                        //放置进入
                        pre.setOriImage(pathList.get(i + effectBean.getGroups()).toString());
                        // Stop after one slot so each extra picture is used once; if no slot is
                        // empty the picture is dropped.
                        break;
                    }
                }
            }
        }

        //没有的 就按照同组的原则来, 就是第一位组的图片
        for (PreProcessingBean pre : modelList) {
            // getGroup() is used as a 1-based position in pathList, so group 1 reuses pick 0,
            // which the first pass put in slot 0; the size check keeps a large group number from
            // reading past the list.
            if (pre.getOriImage() == null && pre.getGroup() <= pathList.size()) {
                pre.setOriImage(pathList.get(pre.getGroup() - 1).toString());
            }
        }
    }

    /**
     * Instead of opening the camera directly, this routes through the dispatcher so the CAMERA
     * permission is checked or requested first.
     */
    @Override
    public void onCameraClick() {
        //动态获取权限
        MultiModelPhotoSelectorPermissionsDispatcher.checkCameraPermissionWithPermissionCheck(MultiModelPhotoSelector.this);
    }

    @NeedsPermission("android.permission.CAMERA")
    public void checkCameraPermission() {
        super.onCameraClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 3 is REQUEST_CHECKCAMERAPERMISSION in the dispatcher.
        if (requestCode == 3 && PermissionUtils.verifyPermissions(grantResults)) {
            // A grant continues the camera action the user asked for; a denial leaves the screen
            // as it was.
            checkCameraPermission();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPickHint("1", false);
        mCutEffectRes = (ArtCutEffectRes) getIntent().getSerializableExtra("effect_res");
        mIsMp4 = getIntent().getBooleanExtra("is_mp4", false);
        final String path = FileConfig.getCutEffectModelLoadJsonPath(this, mCutEffectRes);
        effectCmdManager = new EffectModelCmdManager();
        FixedAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(path));
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the JSON is rebuilt as one line.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    inputStreamReader.close();
                    String jSon = sb.toString();
                    effectCmdManager.parseJson(jSon);
                    effectBean = effectCmdManager.getEffectBean();
                    // A template without a bean closes the screen, and this return also skips the
                    // cache cleanup at the end of the task.
                    if (effectBean == null) {
                        finish();
                        return;
                    }
                    if (effectBean.getModel_list() != null) {
                        modelNum = effectBean.getModel_list().size();
                    }
                    // Picker limits are set on the UI thread: the minimum is the group count, the
                    // maximum the slot count.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMinPickPhotos(effectBean.getGroups());
                            setMaxPickPhotos(modelNum);
                        }
                    });

                } catch (Exception e) {
                    // Any read or parse failure closes the screen; the cache cleanup below still
                    // runs with whatever modelNum was reached.
                    e.printStackTrace();
                    finish();
                }

                //清理 path cache
                deleteUserEffectPicCache();
            }
        });
    }

    /**
     * Deletes the per-slot cached pictures named by FileConfig for indexes 0 to modelNum - 1; with
     * modelNum still 0 nothing is removed, and any error is ignored.
     */
    public final void deleteUserEffectPicCache() {
        try {
            String path = FileConfig.getUserEffectPicCachePath(MultiModelPhotoSelector.this, mCutEffectRes);
            for (int i = 0; i < modelNum; i++) {
                String name = FileConfig.getUserEffectPicCacheFileName(MultiModelPhotoSelector.this, mCutEffectRes, i);
                File file = new File(path + name);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackImpl() {
        super.onBackImpl();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }


    /**
     * The captured file's path comes from CameraUtils.sCameraPath rather than from the returned
     * Intent.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 2: 拍照返回
            if (requestCode == REQUEST_CAMERA) {
                // An empty saved path means there is no photo to add, so the user is asked to take
                // it again.
                if (TextUtils.isEmpty(CameraUtils.sCameraPath)) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(
                                    MultiModelPhotoSelector.this,
                                    "Photo disappeared,please take another photo",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                String cameraPath = CameraUtils.sCameraPath;
                File file = new File(cameraPath);

                Uri fileUri = Uri.fromFile(file);
                if (file.exists())
                {
                    ImageMediaItem mediaItem = new ImageMediaItem();
                    mediaItem.setCameraPicPathname(cameraPath);
                    String images = fileUri.getPath();
                    File imageFile = new File(images);
                    // The FileProvider authority is the package name plus ".fileprovider"; it must
                    // match a provider declared for this app, or getUriForFile throws.
                    mediaItem.setCameraPic(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));
                    mediaItem.setCameraPhoto(true);
                    photoItemSelected(mediaItem, null);
                }

            }
        }
    }
}
