package com.fenvefen.restolastminute.rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.Utils;

/**
 * Asks the user to rate the app: yes opens the store, no asks for feedback by mail; either way the
 * prompt is not shown again. A tap beside the prompt puts it off.
 */
public class AppRatingActivity extends AppCompatActivity {

    RestoPreferences_ preferences;

    void initComponents() {
    }

    void positiveTap() {
        AppRatingTracker.disable();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvefen.restolastminute")));
        } catch (ActivityNotFoundException ignored) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenvefen.restolastminute")));
        }
        finish();
    }

    void negativeTap() {
        AppRatingTracker.disable();
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address)});
        intent.putExtra(Intent.EXTRA_TEXT, Utils.compileDeviceInfo(this, preferences));
        startActivity(Intent.createChooser(intent, getString(R.string.send_mail_dialog_title)));
        finish();
    }

    void cancelTap() {
        AppRatingTracker.clearAccessCount();
        finish();
    }
}
