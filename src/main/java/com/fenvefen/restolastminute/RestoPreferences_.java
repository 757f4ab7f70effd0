/*
 * Typed access to the app-wide SharedPreferences file "RestoPreferences". Each reader method binds
 * one key to its default value, and edit() returns an editor whose methods bind the same keys for
 * writing. The reader and the editor each hold their own copy of the key strings. A key renamed in
 * only one place makes writes land under a key that no reader looks at. Values are stored as
 * strings, longs and booleans.
 */
package com.fenvefen.restolastminute;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * The app's preferences, one file for the whole app. A stored phone number marks a registered user.
 */
public final class RestoPreferences_ extends SharedPreferencesHelper {

    public RestoPreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
        super(context.getSharedPreferences("RestoPreferences", 0));
    }

    /**
     * Each call builds a new editor on the same file, and its changes are kept only once apply or
     * commit runs, as in ReservationTabsFragment.
     */
    public RestoPreferencesEditor_ edit() {
        return new RestoPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField phone() {
        return stringField("phone", "");
    }

    public StringPrefField email() {
        return stringField("email", "");
    }

    public StringPrefField firstName() {
        return stringField("firstName", "");
    }

    public StringPrefField lastName() {
        return stringField("lastName", "");
    }

    public StringPrefField avatarUrl() {
        return stringField("avatarUrl", "");
    }

    public StringPrefField cuisineFilter() {
        return stringField("cuisineFilter", "");
    }

    public StringPrefField dealFilterType() {
        // Unlike the other string fields, this one defaults to "ALL", so an unset filter reads as
        // ALL.
        return stringField("dealFilterType", "ALL");
    }

    /**
     * Reads 0 until a calendar id has been saved.
     */
    public LongPrefField calendarId() {
        return longField("calendarId", 0L);
    }

    /**
     * ReservationTabsFragment reads this value and then removes it, so one stored id can focus a
     * tab at most once.
     */
    public StringPrefField reservationIdToFocus() {
        return stringField("reservationIdToFocus", "");
    }

    public LongPrefField nextSmsAllowedTimestamp() {
        return longField("nextSmsAllowedTimestamp", 0L);
    }

    public BooleanPrefField locationPermissionPopupShown() {
        return booleanField("locationPermissionPopupShown", false);
    }

    /**
     * Editor methods take only the key, because defaults belong to the reader side. Removing a key
     * here makes its reader return its default again.
     */
    public final static class RestoPreferencesEditor_ extends EditorHelper<RestoPreferencesEditor_> {

        RestoPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<RestoPreferencesEditor_> phone() {
            return stringField("phone");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> email() {
            return stringField("email");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> firstName() {
            return stringField("firstName");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> lastName() {
            return stringField("lastName");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> avatarUrl() {
            return stringField("avatarUrl");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> cuisineFilter() {
            return stringField("cuisineFilter");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> dealFilterType() {
            return stringField("dealFilterType");
        }

        public LongPrefEditorField<RestoPreferencesEditor_> calendarId() {
            return longField("calendarId");
        }

        public StringPrefEditorField<RestoPreferencesEditor_> reservationIdToFocus() {
            return stringField("reservationIdToFocus");
        }

        public LongPrefEditorField<RestoPreferencesEditor_> nextSmsAllowedTimestamp() {
            return longField("nextSmsAllowedTimestamp");
        }

        public BooleanPrefEditorField<RestoPreferencesEditor_> locationPermissionPopupShown() {
            return booleanField("locationPermissionPopupShown");
        }
    }
}
