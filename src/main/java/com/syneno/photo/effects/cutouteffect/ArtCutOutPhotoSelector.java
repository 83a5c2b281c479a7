/*
 * Photo picker activity that hands a chosen gallery image or a fresh camera shot to the next
 * screen. Both result callbacks end in launchEditor. When the MODE extra is set, it returns the
 * Uri to the caller as a result. Otherwise it starts MutilPowerPrepareActivity with the effect
 * resource, model number and mp4 flag read from the launching intent in onCreate. The camera path
 * goes through the permission dispatcher first, and a haveselect flag, cleared in onResume, lets
 * only one pick through per visit.
 */
package com.syneno.photo.effects.cutouteffect;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.powers.AdConfig;
import com.syneno.photo.effects.powers.MutilPowerPrepareActivity;

import java.io.File;

import org.cyvirix.photoselector.SinglePhotoSelectorActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * Processed by the PermissionsDispatcher library, which pairs this class with
 * ArtCutOutPhotoSelectorPermissionsDispatcher for the camera check.
 */
@RuntimePermissions
public class ArtCutOutPhotoSelector extends SinglePhotoSelectorActivity {

    public static final String SELECTPICTUREPATH = "uri";
    private ArtCutEffectRes mCutEffectRes;
    private boolean mIsMp4 = false;
    /**
     * Set on the first launchEditor call so that a second callback cannot start the next screen
     * twice; onResume clears it.
     */
    private boolean haveselect = false;
    public int modelNum = 0;

    public final void launchEditor(Uri uri, boolean cameraUri) {
        if (haveselect) {
            return;
        }
        haveselect = true;
        // a pick for the editor's background: the picture goes back to it
        if (getIntent().getBooleanExtra("MODE", false)) {
            setResult(RESULT_OK, new Intent().putExtra(SELECTPICTUREPATH, uri));
            finish();
            return;
        }
        // Stays null for any type other than the three listed; then nothing is started, but the
        // picker still finishes.
        Intent intent = null;
        // With a null uri nothing happens, and haveselect stays true until the next onResume.
        if (uri != null) {
            if ("normal".equals(mCutEffectRes.getType())) {
                intent = new Intent(this, MutilPowerPrepareActivity.class);
            } else if ("cartoonA".equals(mCutEffectRes.getType())
                    || "sketchA".equals(mCutEffectRes.getType())) {
                intent = new Intent(this, MutilPowerPrepareActivity.class);
            }
            if (intent != null) {
                intent.putExtra(SELECTPICTUREPATH, uri);
                intent.putExtra("effect_res", mCutEffectRes);
                intent.putExtra("cameraUri", cameraUri);
                intent.putExtra("model_num",modelNum);
                intent.putExtra("is_mp4",mIsMp4);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onSelectPictureException(String msg) {

    }

    @Override
    public void onSelectPictureFinish(Uri resultUri) {
        if (resultUri == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
            return;
        }
        launchEditor(resultUri, false);
    }

    @Override
    public void onCameraClick() {
        ArtCutOutPhotoSelectorPermissionsDispatcher.onCameraClickImplWithPermissionCheck(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void onCameraClickImpl() {
        super.onCameraClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the request code the dispatcher uses for the camera permission, so a verified
        // grant here resumes the camera click.
        switch (requestCode) {
            case 0: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    onCameraClickImpl();
                }
                return;
            }
        }
    }

    @Override
    public void onCameraTakePictureFinish(Uri resultUri) {
        if (resultUri == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
            return;
        }
        String camera = resultUri.getPath();
        File file = new File(camera);
        // Turns the file path into a content Uri under the package's fileprovider authority;
        // passing true for cameraUri tells the next screen the image came from the camera.
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        launchEditor(imageUri, true);
    }

    @Override
    public void onCameraTakePictureException(String msg) {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCutEffectRes = (ArtCutEffectRes) getIntent().getSerializableExtra("effect_res");
        // Defaults to -1 when the caller passes no model_num.
        modelNum = getIntent().getIntExtra("model_num",-1);
        mIsMp4 = getIntent().getBooleanExtra("is_mp4",false);
        setDirListHideIconVisible(true);
        // Boolean.FALSE.equals is false for a null LiveData value, so the native ad loads only
        // when the subscription state is known to be false.
        if(Boolean.FALSE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())) {
            BoxNatvieAdManager.getInstance(this, AdConfig.getAiNativeFirebasePid()).loadAd(this,null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        haveselect = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

}
