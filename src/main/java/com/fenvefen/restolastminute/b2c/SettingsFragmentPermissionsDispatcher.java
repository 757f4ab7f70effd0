/*
 * Opening the calendars is gated behind the read and write calendar permissions.
 * openCalendarsWithPermissionCheck opens them at once when both permissions are already held, and
 * otherwise has the fragment request them. onRequestPermissionsResult later sends the answer to
 * either openCalendars or onCalendarPermissionsDenied.
 */
package com.fenvefen.restolastminute.b2c;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class SettingsFragmentPermissionsDispatcher {
    /**
     * Both permissions are checked as one array, so holding only one of them still triggers a
     * request.
     */
    private static final String[] PERMISSION_OPENCALENDARS = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private static final int REQUEST_OPENCALENDARS = 5;

    private SettingsFragmentPermissionsDispatcher() {
    }

    static void openCalendarsWithPermissionCheck(SettingsFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_OPENCALENDARS)) {
            target.openCalendars();
        } else {
            target.requestPermissions(PERMISSION_OPENCALENDARS, REQUEST_OPENCALENDARS);
        }
    }

    static void onRequestPermissionsResult(SettingsFragment target, int requestCode, int[] grantResults) {
        // The literal 5 matches REQUEST_OPENCALENDARS, so results for any other request code fall
        // through with no action.
        if (requestCode == 5) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.openCalendars();
            } else {
                target.onCalendarPermissionsDenied();
            }

        }
    }
}
