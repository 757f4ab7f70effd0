/*
 * Checks the settings screen and the drawer header with TestHost's server running; each test opens
 * the activity itself, because some must store a profile or a booking first. openSettings switches
 * the drawer to settings and waits for SettingsFragment; titles reads the row titles, and tapRow
 * clicks a row by title and returns the first intent it started, reusing the ReservationsTest
 * helpers for started intents and permission answers. Tests cover link rows, the calendar choice
 * stored in RestoPreferences, logout, the header click and the app rating screen.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.fenvefen.restolastminute.rating.AppRatingActivity_;
import com.fenvefen.restolastminute.rating.AppRatingTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both fields are set by openSettings and stay null in tests that never call it.
     */
    private DrawerActivity activity;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    private void openSettings() {
        activity = TestHost.launch();
        activity.switchSelection(DrawerActivity.DRAWER_ID_SETTINGS);
        TestHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SettingsFragment);
        listView = activity.findViewById(R.id.listView);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : TestHost.rows(listView)) {
            // Every row is cast to SettingsListItem; a row of another type would throw
            // ClassCastException.
            titles.add(((SettingsListItem) row).titleTextView.getText().toString());
        }
        return titles;
    }

    private Intent tapRow(String title) {
        // A missing title gives -1, and the adapter is then asked for position -1, so callers must
        // pass a title that is shown.
        int position = titles().indexOf(title);
        // The clicked view is a fresh one from the adapter, not a row taken from the list.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        TestHost.waitUntil(() -> true);
        // started drops the permission request and lists the rest in start order; the result is
        // null when the row opened only a dialog, as Calendar and Log out do.
        List<Intent> started = ReservationsTest.started(activity);
        return started.isEmpty() ? null : started.get(0);
    }

    private void webBrowserPresent() {
        // Registers one resolvable activity for the store page intent only, so with activity
        // checks on, starting that exact intent resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenvefen.restolastminute")), browser);
    }

    @Test
    public void rowsOpenTheirLinksAndTheMail() {
        openSettings();
        assertEquals(Arrays.asList("Contact us", "You are a restaurant?", "Rate the app", "Terms of service", "Disclaimer",
                "FAQ", "Calendar", "Version"), titles());
        // Version is the eighth and last row, and the adapter reports it as disabled.
        SettingsListItem version = (SettingsListItem) TestHost.rows(listView).get(7);
        assertTrue(version.descriptionTextView.getText().toString().startsWith("Version 1.7.0 (106) - "));
        assertFalse(listView.getAdapter().isEnabled(7));

        Intent mail = tapRow("Contact us");
        // The contact row starts an intent that carries the mail intent in EXTRA_INTENT.
        Intent message = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("contact@tabledeals.example", message.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.7.0 (build 106)"));

        assertEquals("https://tabledeals-pro.example", tapRow("You are a restaurant?").getDataString());
        assertEquals("https://tabledeals.example/terms", tapRow("Terms of service").getDataString());
        assertEquals("https://tabledeals.example/disclaimer", tapRow("Disclaimer").getDataString());
        assertEquals("https://tabledeals.example/faq", tapRow("FAQ").getDataString());

        // From here, starting an intent that no activity resolves fails, and only the store page
        // intent has a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        webBrowserPresent();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvefen.restolastminute", tapRow("Rate the app").getDataString());
    }

    @Test
    public void calendarRowListsTheCalendarsAndKeepsThePick() {
        openSettings();
        tapRow("Calendar");
        // No calendar provider is registered yet, so after the grant the app reports that there is
        // no calendar.
        ReservationsTest.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(activity.getString(R.string.no_calendar_message), DealScreenTest.message(TestHost.dialog()));
        DealScreenTest.answer(TestHost.dialog(), Dialog.BUTTON_POSITIVE);

        // The second tap needs no permission answer, because the grant is still held.
        Robolectric.setupContentProvider(ReservationsTest.Calendars.class, CalendarContract.AUTHORITY);
        tapRow("Calendar");
        AlertDialog calendars = (AlertDialog) TestHost.dialog();
        ListView choices = calendars.getListView();
        assertEquals(2, choices.getAdapter().getCount());
        // The calendar with id 7 is listed first and checked by default; picking position 1 stores
        // id 9.
        assertEquals("Ann", choices.getAdapter().getItem(0));
        assertEquals(0, choices.getCheckedItemPosition());
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals(9L, (long) new RestoPreferences_(activity).calendarId().get());
    }

    @Test
    public void logoutClearsTheProfileAndTheBookings() {
        // saveProfile stores the profile whose name the header shows.
        DealScreenTest.saveProfile();
        BookedReservation booked = new BookedReservation();
        // Only the timestamp is set before the booking is stored.
        booked.bookingTimestamp = System.currentTimeMillis();
        ReservationManager_.getInstance_(RuntimeEnvironment.getApplication()).add(booked);
        openSettings();
        TextView headerName = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_name);
        assertEquals("Ann Peeters", headerName.getText().toString());
        assertTrue(titles().contains("Log out"));

        tapRow("Log out");
        // The checks below run while the confirmation dialog is still showing and unanswered.
        assertEquals(activity.getString(R.string.logout_confirmation_message), DealScreenTest.message(TestHost.dialog()));
        assertFalse(new RestoPreferences_(activity).phone().exists());
        assertNull(ReservationManager_.getInstance_(activity).getMostRecentReservation());
        assertFalse(titles().contains("Log out"));
        // After logout the header name is a single space.
        assertEquals(" ", headerName.getText().toString());
    }

    @Test
    public void headerImageRegistersOnlyWithoutProfile() {
        // With no profile, the header image opens registration.
        activity = TestHost.launch();
        ImageView header = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current);
        header.performClick();
        assertEquals(RegistrationActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DealScreenTest.saveProfile();
        // A new activity is launched after saving the profile, so the header reads it.
        DrawerActivity registered = TestHost.launch();
        TextView email = registered.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_email);
        assertEquals("ann@example.com", email.getText().toString());
        ((ImageView) registered.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_account_header_current)).performClick();
        // With a profile, the header click starts nothing.
        assertNull(shadowOf(registered).getNextStartedActivity());
    }

    @Test
    public void ratingScreenAnswersAndCloses() {
        AppRatingTracker.init(RuntimeEnvironment.getApplication());
        // The tracker is set up before the screen; after any answer below, showAfter returns false
        // whatever count is passed.
        AppRatingTracker.showAfter(1);
        AppRatingActivity_ rating = Robolectric.buildActivity(AppRatingActivity_.class).setup().get();
        // Tapping the overlay closes the screen.
        rating.findViewById(R.id.backgroundOverlay).performClick();
        assertTrue(rating.isFinishing());
        assertFalse(AppRatingTracker.showAfter(2));

        rating = Robolectric.buildActivity(AppRatingActivity_.class).setup().get();
        rating.findViewById(R.id.negativeRatingButton).performClick();
        // The negative answer starts an intent carrying a mail intent whose text begins with
        // device details.
        Intent feedback = ((Intent) shadowOf(rating).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("contact@tabledeals.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).startsWith("Device: "));
        assertTrue(rating.isFinishing());
        assertFalse(AppRatingTracker.showAfter(1));

        rating = Robolectric.buildActivity(AppRatingActivity_.class).setup().get();
        rating.findViewById(R.id.positiveRatingButton).performClick();
        // The positive answer opens the store page through the market scheme and closes the
        // screen.
        assertEquals("market://details?id=com.fenvefen.restolastminute", shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(rating.isFinishing());
    }
}
