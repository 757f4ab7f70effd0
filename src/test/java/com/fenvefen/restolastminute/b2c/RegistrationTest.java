/*
 * Checks the registration flow that a booking without a profile goes through: the form, the SMS
 * PIN screen, and the results passed back to the deal screen. Each screen is built from the intent
 * its caller started, and results are passed back with receiveResult in order: PIN to
 * registration, then registration to the deal. The PIN is read from the messages TestHost's server
 * recorded. Resending is limited by a timestamp in RestoPreferences_ that moves further out each
 * time.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.TestHost;

import bookingservice.BookingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private DrawerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        activity = TestHost.launch();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    static RegistrationActivity register(Intent intent) {
        return Robolectric.buildActivity(RegistrationActivity_.class, intent).setup().get();
    }

    /**
     * Fills the four fields and presses confirmActivationCodeButton, the same id the PIN screen's
     * confirm button uses.
     */
    private static void fill(RegistrationActivity registration, String lastName, String firstName, String email, String phone) {
        registration.lastNameEditText.setText(lastName);
        registration.firstNameEditText.setText(firstName);
        registration.emailEditText.setText(email);
        registration.phoneEditText.setText(phone);
        registration.findViewById(R.id.confirmActivationCodeButton).performClick();
        TestHost.waitUntil(() -> true);
    }

    @Test
    public void bookingWithoutProfileRegistersWithTheSmsPinThenBooks() {
        ListView listView = DealListTest.loadedDeals(activity);
        DealActivity deal = DealScreenTest.openDeal(activity, listView, 0);
        // No profile is saved in this test, so booking starts registration for a result instead of
        // posting.
        DealScreenTest.book(deal, "20:00", "2");

        ShadowActivity.IntentForResult toRegistration = shadowOf(deal).getNextStartedActivityForResult();
        RegistrationActivity registration = register(toRegistration.intent);
        fill(registration, "Peeters", "Ann", "ann@example.com", "0470 12 34 56");
        // The positive answer confirms the dialog, and registration then starts the PIN screen.
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult toPin = shadowOf(registration).getNextStartedActivityForResult();
        // The typed 0470 12 34 56 reaches the PIN screen as +32470123456.
        assertEquals("+32470123456", toPin.intent.getStringExtra("canonicalPhone"));
        ConfirmPinActivity pin = Robolectric.buildActivity(ConfirmPinActivity_.class, toPin.intent).setup().get();
        // expectedCode is set once the SMS has been sent, and the test server keeps each message.
        TestHost.waitUntil(() -> pin.expectedCode != null);
        BookingServer.Sms sms = TestHost.server.getMessages().get(0);
        assertEquals("+32470123456", sms.to);
        // Keeps only the digits of the SMS text.
        String code = sms.text.replaceAll("\\D", "");

        // Picks 1000, or 1001 if the code is 1000, so this attempt is always wrong.
        pin.codeInput.setText(code.equals("1000") ? "1001" : "1000");
        pin.findViewById(R.id.confirmActivationCodeButton).performClick();
        // A wrong code shows the error dialog, and pressing OK clears the input.
        assertEquals(pin.getString(R.string.wrong_pin_code_message), DealScreenTest.message(TestHost.dialog()));
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", pin.codeInput.getText().toString());
        pin.codeInput.setText(code);
        pin.findViewById(R.id.confirmActivationCodeButton).performClick();
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());

        // Passed back by hand: registration then finishes OK, saves the phone as typed, and the
        // drawer header shows first and last name.
        shadowOf(registration).receiveResult(toPin.intent, Activity.RESULT_OK, new Intent());
        assertTrue(registration.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        assertEquals("0470 12 34 56", new RestoPreferences_(activity).phone().get());
        TextView headerName = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name);
        assertEquals("Ann Peeters", headerName.getText().toString());

        // Handing the result to the deal screen brings a dialog back, and answering yes stores the
        // reservation.
        shadowOf(deal).receiveResult(toRegistration.intent, Activity.RESULT_OK, new Intent());
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        TestHost.waitUntil(() -> ReservationManager_.getInstance_(deal).hasReservation());
    }

    @Test
    public void formShowsTheErrorOfTheFirstWrongField() {
        RegistrationActivity registration = register(new Intent(activity, RegistrationActivity_.class));
        // A single space counts as a blank last name. Only the first wrong field gets an error,
        // and fixing that field clears its error.
        fill(registration, " ", "", "", "");
        assertEquals("Please enter your name", registration.lastNameInputLayout.getError().toString());
        fill(registration, "Peeters", "", "", "");
        assertNull(registration.lastNameInputLayout.getError());
        assertEquals("Please enter your name", registration.firstNameInputLayout.getError().toString());
        // ann@ and then 'call me' are refused in turn, and no dialog opens while a field is wrong.
        fill(registration, "Peeters", "Ann", "ann@", "");
        assertEquals("Please enter a valid email address", registration.emailInputLayout.getError().toString());
        fill(registration, "Peeters", "Ann", "ann@example.com", "call me");
        assertEquals("Please enter a valid mobile phone number", registration.phoneInputLayout.getError().toString());
        assertNull(TestHost.dialog());

        // A French mobile number is accepted, and the dialog quotes it as typed.
        fill(registration, "Peeters", "Ann", "ann@example.com", "+33 6 12 34 56 78");
        assertTrue(DealScreenTest.message(TestHost.dialog()).contains("+33 6 12 34 56 78"));
    }

    @Test
    public void resendWaitsForTheBackOffThatDoublesEachTime() {
        Intent intent = new Intent(activity, ConfirmPinActivity_.class).putExtra("canonicalPhone", "+32470123456");
        ConfirmPinActivity pin = Robolectric.buildActivity(ConfirmPinActivity_.class, intent).setup().get();
        RestoPreferences_ preferences = new RestoPreferences_(pin);
        // Opening the PIN screen blocks the next SMS for 20 seconds; the 18-to-20-second window
        // allows for time spent in setup.
        long wait = preferences.nextSmsAllowedTimestamp().get() - System.currentTimeMillis();
        assertTrue(wait > 18_000 && wait <= 20_000);
        assertFalse(pin.resendActivationCodeButton.isEnabled());
        TestHost.waitUntil(() -> TestHost.server.getMessages().size() == 1);

        // Confirming a resend sends a second SMS and doubles the wait to 40 seconds.
        pin.resendActivationCodeButton.performClick();
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        wait = preferences.nextSmsAllowedTimestamp().get() - System.currentTimeMillis();
        assertTrue(wait > 38_000 && wait <= 40_000);
        TestHost.waitUntil(() -> TestHost.server.getMessages().size() == 2);
    }

    @Test
    public void facebookButtonEndsInTheErrorDialog() {
        RegistrationActivity registration = register(new Intent(activity, RegistrationActivity_.class));
        // The Facebook button ends in the login error dialog.
        registration.findViewById(R.id.facebookButton).performClick();
        assertEquals(registration.getString(R.string.facebook_login_error), DealScreenTest.message(TestHost.dialog()));
    }
}
