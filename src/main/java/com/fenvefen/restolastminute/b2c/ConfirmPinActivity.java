/*
 * Lets the user enter a four-digit code sent by SMS and finishes with RESULT_OK when it matches
 * the expected code. A stored nextSmsAllowedTimestamp preference limits resends: doRequestPin sets
 * it using a timeout that doubles each time, and refreshConfirmationButton reads it to disable the
 * resend button and show a countdown, calling itself again through
 * refreshConfirmationButtonAfterDelay until the wait is over. afterTextChanged sets actualCode
 * only when exactly four characters are present, and onConfirmTap compares it with expectedCode.
 * Alert callbacks use the dialog tag to choose between clearing the input and requesting a new
 * code. The ConfirmPinActivity_ subclass assigns the views, preferences and nexmo before
 * initComponents runs.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.fenvefen.restolastminute.Nexmo;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.Utils;

import org.androidannotations.api.UiThreadExecutor;

public class ConfirmPinActivity extends RestoActivity {
    private static final int DIALOG_TAG_CONFIRM = 3;
    private static final int DIALOG_TAG_WRONG_PIN = 4;
    private static final int DIALOG_TAG_PIN_ERROR = 5;

    Toolbar toolbar;

    RestoPreferences_ preferences;

    TextView resendActivationCodeButton;

    EditText codeInput;

    Nexmo nexmo;

    /**
     * Code to match: set from the launching intent or saved state, and replaced by the code that a
     * successful pin request returns.
     */
    String expectedCode;

    String canonicalPhone;

    String actualCode;

    /**
     * Number of pin requests made so far; it drives the backoff in doRequestPin and is saved and
     * restored by the subclass.
     */
    int resendAttempt = 0;

    void initComponents() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((v) -> onNavigateUp());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A pin is requested automatically only when no throttle timestamp is stored, so reopening
        // the screen during a pending wait does not send another SMS.
        if (!preferences.nextSmsAllowedTimestamp().exists()) {
            doRequestPin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshConfirmationButton();
    }

    @Override
    protected void onPause() {
        // Cancels the pending one-second refresh task so the countdown stops while the screen is
        // not in the foreground.
        UiThreadExecutor.cancelAll("resendSMS");
        super.onPause();
    }

    /**
     * Runs the refresh again at once; the subclass overrides this to wait one second on the UI
     * thread, which turns the refresh into a countdown loop.
     */
    void refreshConfirmationButtonAfterDelay() {
        refreshConfirmationButton();
    }

    private void refreshConfirmationButton() {
        if (!preferences.nextSmsAllowedTimestamp().exists()) {
            resendActivationCodeButton.setText(R.string.resend_activation_code_label);
            resendActivationCodeButton.setEnabled(true);
            return;
        }

        // Remaining wait in whole seconds, truncated toward zero; for example, 12,500 ms left
        // gives 12.
        long delay = (preferences.nextSmsAllowedTimestamp().get() - System.currentTimeMillis()) / 1000;
        // With two or more whole seconds left, the button stays disabled and another refresh is
        // scheduled. Once less than 2000 ms remain, the timestamp is removed and the button is
        // re-enabled.
        if (delay > 1) {
            // The long count is cast to int only to pick the plural form; the value is still
            // passed in full as the format argument.
            resendActivationCodeButton.setText(getResources().getQuantityString(R.plurals.resend_activation_code_waiting, (int) delay, delay));
            resendActivationCodeButton.setEnabled(false);
            refreshConfirmationButtonAfterDelay();
            return;
        } else {
            preferences.edit().nextSmsAllowedTimestamp().remove().apply();
        }

        resendActivationCodeButton.setText(R.string.resend_activation_code_label);
        resendActivationCodeButton.setEnabled(true);
    }

    void afterTextChanged(TextView codeInputView, Editable s) {
        // Fewer than four characters resets actualCode so a partial entry never matches. Extra
        // characters are cut back to four; that edit fires the watcher again with the trimmed
        // text.
        if (s.length() < 4) {
            actualCode = null;
            return;
        } else if (s.length() > 4) {
            s.delete(4, s.length());
        }

        actualCode = s.toString();

        Utils.hideKeyboardFor(codeInputView, this);
    }

    void onConfirmTap() {
        // A null expectedCode never matches, because equals on a String returns false for null.
        if (actualCode != null && actualCode.equals(expectedCode)) {
            finishWithResult(true);
        } else {
            createAlertDialog(DIALOG_TAG_WRONG_PIN)
                .setMessage(R.string.wrong_pin_code_message)
                .setPositiveButton(R.string.dialog_ok2)
                .show(this);
        }
    }

    @Override
    public void onAlertPositiveButtonTap(int tag, AlertDialog alertDialog) {
        // The wrong-pin dialog clears the input and reopens the keyboard for another try. The
        // confirm dialog means the user agreed to a new SMS.
        if (tag == DIALOG_TAG_WRONG_PIN) {
            codeInput.getText().clear();
            Utils.openKeyboardFor(codeInput, this);
        } else if (tag == DIALOG_TAG_CONFIRM) {
            doRequestPin();
        }
    }

    private void doRequestPin() {
        // The timeout doubles with each request because of the pre-increment: the first call gives
        // 2 × 10 s = 20 s, the second 40 s, the third 80 s.
        long timeout = (1 << ++resendAttempt) * 10 * 1000; // exponential backoff
        // The earliest resend time is stored before the request is sent, so the refresh below
        // disables the button straight away.
        preferences.edit()
            .nextSmsAllowedTimestamp().put(System.currentTimeMillis() + timeout)
            .apply();
        refreshConfirmationButton();

        nexmo.requestPin(canonicalPhone, new Nexmo.Callback() {
            @Override
            public void onPinRequestSuccess(String expectedCode) {
                ConfirmPinActivity.this.expectedCode = expectedCode;
            }

            @Override
            public void onPinRequestFailure(Exception e) {
                // The subclass override runs this on the UI thread.
                ConfirmPinActivity.this.onRequestPinError(e);
            }
        });
    }

    /**
     * Asks the user to confirm the phone number first; only the positive button reaches
     * doRequestPin, through onAlertPositiveButtonTap.
     */
    void onResendCodeTap() {
        createAlertDialog(DIALOG_TAG_CONFIRM)
            .setMessage(getString(R.string.confirm_sms_reception_message, canonicalPhone))
            .setNegativeButton(R.string.dialog_no)
            .setPositiveButton(R.string.dialog_yes)
            .show(this);
    }

    private void finishWithResult(boolean success) {
        // In this class, only a matching code calls this, and always with true.
        setResult(success ? RESULT_OK : RESULT_CANCELED, new Intent());
        finish();
    }

    void onRequestPinError(Exception e) {
        // Skips the dialog if the activity is already closing, because the failure callback can
        // arrive after finish.
        if (isFinishing()) {
            return;
        }
        createAlertDialog(DIALOG_TAG_PIN_ERROR)
            .setMessage(e.getMessage())
            .setPositiveButton(R.string.dialog_ok2)
            .show(this);
    }
}
