/*
 * Shows two texts and a button. The button records that the prompt was shown and asks for location
 * access through the dispatcher. The screen closes once the permissions are held, and after a
 * denial it closes when the dialog's OK is pressed.
 */
package com.fenvefen.restolastminute.b2c;

import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.widget.TextView;

public class PromptLocationPermissionActivity extends RestoActivity {

    TextView textView1;

    TextView textView2;

    RestoPreferences_ preferences;

    Spanned text1;
    Spanned text2;

    void afterViews() {
        textView1.setText(text1);
        textView2.setText(text2);
    }

    void buttonClick() {
        // The flag is written before the request, so it is set whatever the user answers.
        preferences.edit()
            .locationPermissionPopupShown().put(true)
            .apply();

        PromptLocationPermissionActivityPermissionsDispatcher.onPermissionGrantedWithPermissionCheck(this);
    }

    void onPermissionGranted() {
        finish();
    }

    void onPermissionDenied() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.location_permission_required)
            .setPositiveButton(R.string.dialog_ok, (dialog, which) -> finish())
            .show();
    }
}
