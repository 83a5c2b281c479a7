/*
 * Checks the camera permission for ArtCutOutPhotoSelector. If it is already granted, it calls
 * onCameraClickImpl directly. Otherwise it asks the system with request code 0, and the activity's
 * onRequestPermissionsResult calls onCameraClickImpl once the grants verify.
 */
package com.syneno.photo.effects.cutouteffect;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ArtCutOutPhotoSelectorPermissionsDispatcher {

  private static final int REQUEST_ONCAMERACLICKIMPL = 0;

  private static final String[] PERMISSION_ONCAMERACLICKIMPL = new String[] {"android.permission.CAMERA"};

  private ArtCutOutPhotoSelectorPermissionsDispatcher() {
  }

  public static void onCameraClickImplWithPermissionCheck(ArtCutOutPhotoSelector target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCAMERACLICKIMPL)) {
      target.onCameraClickImpl();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONCAMERACLICKIMPL, REQUEST_ONCAMERACLICKIMPL);
    }
  }
}
