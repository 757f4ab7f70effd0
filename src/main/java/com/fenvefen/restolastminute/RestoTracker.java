/*
 * Turns each named screen or user event into one info-level logcat line under the tag
 * RestoTracker, prefixed "screen: " or "event: ". The public methods take no arguments and fix
 * their label, so call sites cannot misspell one. Every public method goes through one of the two
 * private helpers.
 */
package com.fenvefen.restolastminute;

import android.util.Log;

/**
 * Records the screens shown and the events of the app, one log line each.
 */
public class RestoTracker {

    private static final String TAG = "RestoTracker";

    private void logScreen(String name) {
        // For example, logDealScreen writes "screen: deal" at INFO level.
        Log.i(TAG, "screen: " + name);
    }

    private void logEvent(String name) {
        Log.i(TAG, "event: " + name);
    }

    public void logDealListScreen() {
        logScreen("deal list");
    }

    public void logAroundMeScreen() {
        logScreen("around me");
    }

    public void logDealScreen() {
        logScreen("deal");
    }

    public void logTimeScreen() {
        logScreen("reservation time");
    }

    public void logPlacesScreen() {
        logScreen("reservation places");
    }

    public void logSubscriptionScreen() {
        logScreen("subscription");
    }

    public void logMyReservationsScreen() {
        logScreen("my reservations");
    }

    public void logSettingsScreen() {
        logScreen("settings");
    }

    public void logReservationEvent() {
        logEvent("reservation");
    }

    public void logRetryReservationEvent() {
        logEvent("retry reservation");
    }

    public void logDownloadMenuEvent() {
        logEvent("download menu");
    }

    public void logGoToWebsiteEvent() {
        logEvent("go to website");
    }

    public void logShareEvent() {
        logEvent("share");
    }

    public void logCallRestaurantEvent() {
        logEvent("call restaurant");
    }

    /**
     * Its label, "add to calendar", differs from the method name.
     */
    public void logCalendarEvent() {
        logEvent("add to calendar");
    }
}
