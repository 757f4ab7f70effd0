/*
 * Collects a user's last name, first name, email and phone, optionally prefilled from a Facebook
 * profile, and sends the user to a PIN confirmation screen for that phone number. The confirm tap
 * runs validateForm, which also derives the international and E.164 forms of the phone number.
 * Answering yes in the confirm dialog starts ConfirmPinActivity_ with the E.164 number. Given
 * RESULT_OK, savePreferencesAndFinish stores the trimmed fields, registers the user with Intercom,
 * posts a ProfileChangedEvent and finishes with RESULT_OK. The view fields and services are
 * assigned from outside before initComponents runs.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.fenvefen.restolastminute.FluidHashMap;
import com.fenvefen.restolastminute.Nexmo;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoApplication;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.event.ProfileChangedEvent;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;

public class RegistrationActivity extends RestoActivity {

    /**
     * Tags passed to createAlertDialog tell a button callback which dialog it came from; only
     * DIALOG_TAG_CONFIRM is acted on in onAlertPositiveButtonTap.
     */
    private static final int DIALOG_TAG_FB_ERROR = 1;
    private static final int DIALOG_TAG_CONFIRM = 3;
    private static final int DIALOG_TAG_PIN_ERROR = 5;

    /**
     * Request code for the PIN confirmation screen; onActivityResult uses it to keep that result
     * away from the Facebook callback manager.
     */
    private static final int RESULT_CONFIRM_PIN = 1000;

    Toolbar toolbar;
    EditText lastNameEditText;
    EditText firstNameEditText;
    EditText emailEditText;
    EditText phoneEditText;
    TextInputLayout lastNameInputLayout;
    TextInputLayout firstNameInputLayout;
    TextInputLayout emailInputLayout;
    TextInputLayout phoneInputLayout;

    RestoPreferences_ preferences;

    /**
     * Default region libphonenumber uses when the typed number has no leading + and country code.
     */
    String phoneRegion;

    /**
     * Only a successful validateForm sets these; canonicalPhone (E.164) goes to the PIN screen and
     * formattedPhone (international) is shown in the confirm dialog.
     */
    private String canonicalPhone;

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private String formattedPhone;

    RestoTracker tracker;

    /**
     * Dereferences the toolbar and the edit texts, so it must run after they are assigned;
     * getSupportActionBar is non-null here because the toolbar was just installed as the action
     * bar.
     */
    void initComponents() {
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon acts as Up.
        toolbar.setNavigationOnClickListener(v -> this.onNavigateUp());
        getSupportActionBar().setTitle(R.string.registration_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        requestFocus(phoneEditText);
        Utils.openKeyboardFor(lastNameEditText, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.logSubscriptionScreen();
    }

    void onFacebookTap() {
        LoginManager facebookLoginManager = LoginManager.getInstance();
        // Login results reach the callback below through the shared callback manager, which
        // onActivityResult feeds for every request code except RESULT_CONFIRM_PIN.
        facebookLoginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        facebookLoginManager.registerCallback(RestoApplication.getFacebookCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Fetches the signed-in user's own profile with the token from this login; the
                // lambda runs when the asynchronous Graph request completes.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    FacebookRequestError error = response.getError();

                    if (error != null) {

                        // No dialog is shown for a screen that is already going away.
                        if (isFinishing()) {
                            return;
                        }

                        createAlertDialog(DIALOG_TAG_FB_ERROR)
                                .setTitle(error.getErrorUserTitle())
                                .setMessage(error.getErrorMessage() + ": " + error.getErrorRecoveryMessage())
                                .setPositiveButton(R.string.ok_button_label)
                                .show(RegistrationActivity.this);
                        return;
                    }

                    try {
                        // A missing key here or below throws JSONException, so the avatar URL may
                        // already be saved while later name or email fields stay unfilled.
                        String avatarUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                        preferences.edit().avatarUrl().put(avatarUrl).apply();

                        firstNameEditText.setText(object.getString("first_name"));
                        lastNameEditText.setText(object.getString("last_name"));
                        emailEditText.setText(object.getString("email"));

                        // Moves focus to the phone field, the one value the Facebook profile does
                        // not supply.
                        phoneEditText.requestFocus();
                        phoneEditText.append("");

                    } catch (JSONException jsonException) {
                        Log.e("LOGIN", "An error occurred reading your Facebook profile", jsonException);

                        //there was an error reading the json object
                        if (isFinishing()) {
                            return;
                        }

                        createAlertDialog(DIALOG_TAG_FB_ERROR)
                                .setMessage(R.string.facebook_login_error)
                                .setPositiveButton(R.string.ok_button_label)
                                .show(RegistrationActivity.this);
                    }
                });

                Bundle parameters = new Bundle();
                // These field names must match the keys the callback reads; picture.type(large) is
                // what makes picture.data.url present.
                parameters.putString("fields", "id,first_name,last_name,email,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Log.i("", "Cancelled logging into Facebook");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("LOGIN", "An error occurred logging into Facebook", e);

                if (isFinishing()) {
                    return;
                }

                createAlertDialog(DIALOG_TAG_FB_ERROR)
                        .setMessage(R.string.facebook_login_error)
                        .setPositiveButton(R.string.ok_button_label)
                        .show(RegistrationActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Through super this handles the PIN request code in no way at all; every other code goes
        // to the Facebook callback manager so the login flow can finish.
        switch (requestCode) {
            case RESULT_CONFIRM_PIN:

                break;
            default:
                RestoApplication.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    void onConfirmTap() {
        // Validation also fills formattedPhone and canonicalPhone, which the dialog message and
        // the PIN screen then use.
        if (!validateForm()) {
            return;
        }

        // The PIN screen opens only from this dialog's positive button, in
        // onAlertPositiveButtonTap.
        createAlertDialog(DIALOG_TAG_CONFIRM)
                .setMessage(getString(R.string.confirm_sms_reception_message, formattedPhone))
                .setNegativeButton(R.string.dialog_no)
                .setPositiveButton(R.string.dialog_yes)
                .show(RegistrationActivity.this);
    }

    void onRequestPinError(final Exception exception) {

        // The exception's message becomes the dialog text; nothing is shown once the activity is
        // finishing.
        if (isFinishing()) {
            return;
        }

        createAlertDialog(DIALOG_TAG_PIN_ERROR)
                .setMessage(exception.getMessage())
                .setPositiveButton(R.string.dialog_ok)
                .show(this);
    }

    Nexmo nexmo;

    void savePreferencesAndFinish(int resultCode){
        // Any other code, such as RESULT_CANCELED when the user backs out of the PIN screen,
        // leaves the form open with nothing saved.
        if (resultCode != RESULT_OK) {
            return;
        }

        // All four values are trimmed, and the phone is stored as typed, not in its E.164 form.
        preferences.edit()
                .lastName()
                .put(lastNameEditText.getText().toString().trim())
                .firstName()
                .put(firstNameEditText.getText().toString().trim())
                .email()
                .put(emailEditText.getText().toString().trim())
                .phone()
                .put(phoneEditText.getText().toString().trim())
                .apply();

        // Intercom identifies the user by email and gets the device language, both names and the
        // phone as custom attributes.
        Registration registration =
                Registration.create().withEmail(emailEditText.getText().toString().trim())
                        .withUserAttributes(new UserAttributes.Builder()
                                .withCustomAttributes(new FluidHashMap<String, String>()
                                        .with("language_override", Locale.getDefault().getLanguage())
                                        .with("firstName", firstNameEditText.getText()
                                                .toString().trim())
                                        .with("lastName", lastNameEditText.getText()
                                                .toString()
                                                .trim())
                                        .with("phone", phoneEditText.getText().toString().trim()))
                                .build());

        // Posted only after the preferences edit has been applied.
        eventBus.post(new ProfileChangedEvent());
        Intercom.client().registerIdentifiedUser(registration);

        // An empty intent with RESULT_OK tells the caller that registration succeeded.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    void onTermsAndConditionsLinkTap() {
        // The link comes from a string resource and opens in whatever app handles ACTION_VIEW for
        // it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_and_conditions_link)));
        startActivity(intent);
    }

    @Override
    public void onAlertPositiveButtonTap(int dialogTag, AlertDialog dialog) {
        // Only the confirm dialog's yes does anything; the OK buttons of the error dialogs fall
        // through.
        switch (dialogTag) {
            case DIALOG_TAG_CONFIRM:
                Intent intent = new Intent(this, ConfirmPinActivity_.class);
                // canonicalPhone is set here because this dialog is only shown after validateForm
                // succeeded.
                intent.putExtra("canonicalPhone", canonicalPhone);
                startActivityForResult(intent, RESULT_CONFIRM_PIN);
                break;
        }
    }

    /**
     * Checks fields in screen order and stops at the first failure, showing its error and focusing
     * it, while each field that passes has its error cleared. For example, an empty first name
     * together with a bad email shows only the first-name error.
     */
    private boolean validateForm() {
        if (lastNameEditText.getText().toString().trim().isEmpty()) {
            lastNameInputLayout.setError(getString(R.string.name_validation_error));
            requestFocus(lastNameEditText);
            return false;
        } else {
            lastNameInputLayout.setErrorEnabled(false);
        }

        if (firstNameEditText.getText().toString().trim().isEmpty()) {
            firstNameInputLayout.setError(getString(R.string.name_validation_error));
            requestFocus(firstNameEditText);
            return false;
        } else {
            firstNameInputLayout.setErrorEnabled(false);
        }

        String email = emailEditText.getText().toString().trim();

        // Empty input is rejected before matching against Android's built-in email address
        // pattern.
        if (email.isEmpty() || !(Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
            emailInputLayout.setError(getString(R.string.email_validation_error));
            requestFocus(emailEditText);
            return false;
        } else {
            emailInputLayout.setErrorEnabled(false);
        }

        try {
            // With region FR, for example, the input 06 12 34 56 78 formats as +33 6 12 34 56 78
            // in international form and +33612345678 in E.164; input that cannot be parsed throws
            // and is reported as a phone error.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parseAndKeepRawInput(phoneEditText.getText().toString().trim(), phoneRegion);
            formattedPhone = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            canonicalPhone = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

            phoneInputLayout.setErrorEnabled(false);
        } catch (NumberParseException e) {
            phoneInputLayout.setError(getString(R.string.phone_validation_error));
            requestFocus(phoneEditText);
            return false;
        }
        return true;
    }

    /**
     * Raises the soft keyboard only if the view actually took focus, then places the cursor of an
     * edit text after its current text.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.append("");
            editText.setSelection(editText.getText().length());
        }
    }
}
