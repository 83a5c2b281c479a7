/*
 * Gates the selector's camera action on the CAMERA runtime permission: if it is held,
 * checkCameraPermission runs at once; otherwise the permission is requested with code 3, whose
 * result the selector's onRequestPermissionsResult handles.
 */
package com.syneno.photo.effects.ui;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MultiModelPhotoSelectorPermissionsDispatcher {
  private static final int REQUEST_CHECKCAMERAPERMISSION = 3;

  private static final String[] PERMISSION_CHECKCAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

  private MultiModelPhotoSelectorPermissionsDispatcher() {
  }

  public static void checkCameraPermissionWithPermissionCheck(MultiModelPhotoSelector target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKCAMERAPERMISSION)) {
      target.checkCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKCAMERAPERMISSION, REQUEST_CHECKCAMERAPERMISSION);
    }
  }

}
