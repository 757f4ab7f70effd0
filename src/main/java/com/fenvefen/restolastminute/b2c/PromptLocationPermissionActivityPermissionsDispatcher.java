/*
 * Runs onPermissionGranted when both location permissions are already held, and otherwise asks for
 * them. onRequestPermissionsResult then routes the answer for request code 1 to the granted or
 * denied callback.
 */
package com.fenvefen.restolastminute.b2c;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PromptLocationPermissionActivityPermissionsDispatcher {
  /**
   * Links the request to its handling in onRequestPermissionsResult.
   */
  private static final int REQUEST_ONPERMISSIONGRANTED = 1;

  private static final String[] PERMISSION_ONPERMISSIONGRANTED = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private PromptLocationPermissionActivityPermissionsDispatcher() {
  }

  static void onPermissionGrantedWithPermissionCheck(PromptLocationPermissionActivity target) {
    String[] PERMISSIONS = PERMISSION_ONPERMISSIONGRANTED;

    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
      target.onPermissionGranted();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_ONPERMISSIONGRANTED);
    }
  }

  static void onRequestPermissionsResult(PromptLocationPermissionActivity target,
      int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONPERMISSIONGRANTED:
      // Every entry must be granted, so results of {granted, denied} call onPermissionDenied.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onPermissionGranted();
      } else {
        target.onPermissionDenied();
      }
      break;
      // Results for any other request code are ignored.
      default:
      break;
    }
  }
}
