/*
 * Routes locate-me requests through a runtime check for fine and coarse location. When both are
 * held it calls the fragment's locateMe; otherwise it asks for them. The answer comes back through
 * onRequestPermissionsResult, which calls locateMe on a full grant or onPermissionDenied
 * otherwise.
 */
package com.fenvefen.restolastminute.b2c;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings({"WeakerAccess"})
final class AroundMeFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_LOCATEME = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_LOCATEME = 0;

    private AroundMeFragmentPermissionsDispatcher() {
    }

    static void locateMeWithPermissionCheck(AroundMeFragment target) {
        FragmentActivity requireActivity = target.requireActivity();
        // Both permissions must be held; if either is missing, both are requested.
        if (PermissionUtils.hasSelfPermissions(requireActivity, PERMISSION_LOCATEME)) {
            target.locateMe();
        } else {
            target.requestPermissions(PERMISSION_LOCATEME, REQUEST_LOCATEME);
        }
    }

    static void onRequestPermissionsResult(AroundMeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATEME:
                // Any denied entry leads to onPermissionDenied; other request codes are ignored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locateMe();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
