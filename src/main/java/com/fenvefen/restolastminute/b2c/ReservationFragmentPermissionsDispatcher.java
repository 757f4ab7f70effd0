/*
 * Links three reservation actions to their Android permissions and request codes. Each
 * WithPermissionCheck method runs the action on the fragment at once if all the listed permissions
 * are held, and otherwise asks the system for them. When the system answers,
 * onRequestPermissionsResult uses the request code to pick the action or its denial handler.
 */
package com.fenvefen.restolastminute.b2c;

import permissions.dispatcher.PermissionUtils;

final class ReservationFragmentPermissionsDispatcher {
    /**
     * The request codes must be distinct, because the result switch tells the three flows apart
     * only by code.
     */
    private static final int REQUEST_CREATECALENDEREVENT = 2;
    private static final String[] PERMISSION_CREATECALENDEREVENT = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private static final int REQUEST_DOCALCULATEROUTE = 3;

    private static final String[] PERMISSION_DOCALCULATEROUTE = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_DOCALLRESTAURANT = 4;

    private static final String[] PERMISSION_DOCALLRESTAURANT = new String[]{"android.permission.CALL_PHONE"};

    private ReservationFragmentPermissionsDispatcher() {
    }

    static void doCalculateRouteWithPermissionCheck(ReservationFragment target) {
        // The route runs directly only when both location permissions are already held.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_DOCALCULATEROUTE)) {
            target.doCalculateRoute();
        } else {
            // The answer comes back through the fragment's onRequestPermissionsResult, which
            // passes it to the static method below.
            target.requestPermissions(PERMISSION_DOCALCULATEROUTE, REQUEST_DOCALCULATEROUTE);
        }
    }

    static void doCallRestaurantWithPermissionCheck(ReservationFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_DOCALLRESTAURANT)) {
            target.doCallRestaurant();
        } else {
            target.requestPermissions(PERMISSION_DOCALLRESTAURANT, REQUEST_DOCALLRESTAURANT);
        }
    }

    static void createCalenderEventWithPermissionCheck(ReservationFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CREATECALENDEREVENT)) {
            target.createCalenderEvent();
        } else {
            target.requestPermissions(PERMISSION_CREATECALENDEREVENT, REQUEST_CREATECALENDEREVENT);
        }
    }

    static void onRequestPermissionsResult(ReservationFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CREATECALENDEREVENT:
                // verifyPermissions returns true only when every entry in grantResults is granted,
                // so one refusal leads to the denial handler.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.createCalenderEvent();
                } else {
                    target.onCalendarPermissionsDenied();
                }
                break;
            case REQUEST_DOCALCULATEROUTE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doCalculateRoute();
                } else {
                    target.doNotCalculateRoute();
                }
                break;
            case REQUEST_DOCALLRESTAURANT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doCallRestaurant();
                } else {
                    target.onPhonePermissionDenied();
                }
                break;
            // Codes from other permission requests are ignored here.
            default:
                break;
        }
    }
}
