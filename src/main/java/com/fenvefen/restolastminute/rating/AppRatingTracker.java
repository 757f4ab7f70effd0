/*
 * Counts accesses in the app's private SharedPreferences and says when to prompt for a rating,
 * until the prompt is disabled; init must run before any other method, since all use the static
 * preferences.
 */
package com.fenvefen.restolastminute.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRatingTracker {
    private static final String ENABLED = "enabled";
    private static final String ACCESS_COUNT = "accessCount";

    private static SharedPreferences sharedPrefs;

    public static void init(Context context) {
        sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean showAfter(int count) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (!sharedPrefs.getBoolean(ENABLED, true)) {
            // Feature disabled, don't prompt
            return false;
        }

        // Each enabled call adds one and stores it: with count 3 the third call returns true, and
        // so does every later one until clearAccessCount resets to 0.
        int accessCount = sharedPrefs.getInt(ACCESS_COUNT, 0) + 1;
        editor.putInt(ACCESS_COUNT, accessCount);
        editor.apply();

        return accessCount >= count;
    }

    public static void clearAccessCount() {
        // Clear access count
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(ACCESS_COUNT, 0);
        editor.apply();
    }

    public static void disable() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(ENABLED, false);
        editor.apply();
    }
}
