/*
 * Checks the deal screen: its content, the share and website intents, how inactive deals show, and
 * booking with and without a server answer. Screens are reached from the list through openDeal and
 * driven with tap, message and answer. book chains these in the order the pager needs: time, then
 * places, then the confirmation. saveProfile stores the user data that lets a booking be posted,
 * and other test classes reuse these helpers. The tests read back what a booking stored from
 * ReservationManager_.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.fenvefen.restolastminute.b2c.api.Deal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DealScreenTest {

    private DrawerActivity activity;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        activity = TestHost.launch();
        listView = DealListTest.loadedDeals(activity);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    static DealActivity openDeal(DrawerActivity activity, ListView listView, int row) {
        // Clicks the row as the list would, takes the intent the drawer activity started, and
        // builds the deal screen from it.
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DealActivity_.class, intent).setup().get();
    }

    /**
     * Skips the list and passes the deal as the deal extra, so a test can change the deal first.
     */
    static DealActivity openDeal(Deal deal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealActivity_.class).putExtra("deal", deal);
        return Robolectric.buildActivity(DealActivity_.class, intent).setup().get();
    }

    static void tap(View root, String text) {
        // Waits until TestHost.withText finds a view with this text under root, clicks it, then
        // ends with an always-true wait.
        TestHost.waitUntil(() -> TestHost.withText(root, text) != null);
        TestHost.withText(root, text).performClick();
        TestHost.waitUntil(() -> true);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The cast requires an androidx AlertDialog; button is one of the DialogInterface.BUTTON_*
     * constants.
     */
    static void answer(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        TestHost.waitUntil(() -> true);
    }

    /** Picks the time and the places in the deal's pager and answers yes to the confirmation. */
    static void book(DealActivity deal, String time, String places) {
        // The reservation button must open the pager before the time and the places can be tapped.
        deal.reservationButton.performClick();
        assertTrue(deal.reservationView.isViewPagerShowing());
        tap(deal.reservationView, time);
        tap(deal.reservationView, places);
        Dialog confirmation = TestHost.dialog();
        // The text is built from places, name and time, e.g. Book 2 places at Chez Leon at 12:30?
        assertEquals("Book " + places + " places at " + deal.deal.name + " at " + time + "?", message(confirmation));
        answer(confirmation, DialogInterface.BUTTON_POSITIVE);
    }

    static void saveProfile() {
        // With name, email and phone stored, a booking is posted. Without them, as
        // RegistrationTest shows, booking starts registration.
        new RestoPreferences_(RuntimeEnvironment.getApplication()).edit()
                .firstName().put("Ann").lastName().put("Peeters").email().put("ann@example.com")
                .phone().put("0470 12 34 56").apply();
    }

    @Test
    public void showsTheDealWithItsPinAndLinks() {
        DealActivity deal = openDeal(activity, listView, 0);
        // The map holds one child once the pin is placed.
        TestHost.waitUntil(() -> deal.mapView.getChildCount() == 1);

        assertEquals("Chez Leon", deal.nameTextView.getText().toString());
        assertEquals("Belgian, Seafood", deal.cuisinesTextView.getText().toString());
        assertEquals("Rue des Bouchers 18\n1000 - Bruxelles", deal.addressTextView.getText().toString());
        assertEquals("6", deal.placesTextView.getText().toString());
        assertEquals("30% off", deal.discountTextView.getText().toString());
        assertTrue(deal.descriptionTextView.getText().toString().contains("Chez Leon offers you 30% off the bill"));
        assertTrue(deal.descriptionTextView.getText().toString().endsWith("6 places left."));
        assertEquals(View.VISIBLE, deal.websiteView.getVisibility());
        // Full alpha here; the Taj Mahal deal below shows 0.5.
        assertEquals(1f, deal.downloadMenuView.getAlpha(), 0);

        // Share opens a chooser around an intent whose text carries the deal's link.
        shadowOf(deal).clickMenuItem(R.id.menuItemShare);
        Intent chooser = shadowOf(deal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("A last-minute table for you: https://tabledeals.example/deals/r1/chez-leon",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        deal.findViewById(R.id.websiteImageButton).performClick();
        assertEquals("http://chezleon.example", shadowOf(deal).getNextStartedActivity().getDataString());
    }

    @Test
    public void inactiveDealsShowTheirStateAndMissingLinksShow() {
        // Sold-out and paused deals show their state word and the inactive view, and hide the
        // reservation view.
        DealActivity sakura = openDeal((Deal) listView.getAdapter().getItem(1));
        assertEquals("Sold out", sakura.placesAndDiscountView.statusTextView.getText().toString());
        assertEquals(View.VISIBLE, sakura.inactiveView.getVisibility());
        assertEquals(View.GONE, sakura.reservationView.getVisibility());

        DealActivity paused = openDeal((Deal) listView.getAdapter().getItem(4));
        assertEquals("Paused", paused.placesAndDiscountView.statusTextView.getText().toString());

        Deal tajMahal = (Deal) listView.getAdapter().getItem(3);
        // Setting one place before opening brings up the singular wording.
        tajMahal.availablePlaces = 1;
        DealActivity onePlace = openDeal(tajMahal);
        assertEquals(View.GONE, onePlace.websiteView.getVisibility());
        assertEquals(0.5f, onePlace.downloadMenuView.getAlpha(), 0);
        assertTrue(onePlace.descriptionTextView.getText().toString().endsWith("Only one place left!"));

        // Without a deal extra, the share item is hidden.
        DealActivity noDeal = Robolectric.buildActivity(DealActivity_.class).setup().get();
        assertFalse(noDeal.toolbar.getMenu().findItem(R.id.menuItemShare).isVisible());
    }

    @Test
    public void bookingWithAProfileIsPostedKeptAndShown() {
        saveProfile();
        DealActivity deal = openDeal(activity, listView, 0);
        book(deal, "12:30", "2");

        // Once the booking is posted, the deal screen starts the drawer activity on drawer item 2,
        // and the stored reservation holds the places, hour, minute and a cancel hash.
        TestHost.waitUntil(() -> shadowOf(deal).peekNextStartedActivity() != null);
        Intent reservations = shadowOf(deal).getNextStartedActivity();
        assertEquals(DrawerActivity_.class.getName(), reservations.getComponent().getClassName());
        assertEquals(2L, reservations.getLongExtra("currentDrawerItemId", -1));
        BookedReservation booked = ReservationManager_.getInstance_(deal).getMostRecentReservation();
        assertEquals(2, booked.places);
        assertEquals(12, booked.hour);
        assertEquals(30, booked.minute);
        assertNotNull(booked.cancelHash);

        // A second tap on reserve first asks whether to book another table.
        deal.reservationButton.performClick();
        assertEquals(deal.getString(R.string.confirm_another_reservation), message(TestHost.dialog()));
    }

    @Test
    public void bookingRetriesOnceTheServerAnswers() {
        saveProfile();
        DealActivity deal = openDeal(activity, listView, 0);
        // The server becomes unreachable only after the deal screen opened, so only the booking
        // post fails.
        TestHost.serverUnreachable();
        book(deal, "19:00", "3");

        // The conditions are chained with && so the cast and getButton run only once the earlier
        // checks hold; the wait ends when the positive button reads the retry text.
        TestHost.waitUntil(() -> TestHost.dialog() instanceof AlertDialog
                && ((AlertDialog) TestHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && deal.getString(R.string.dialog_retry).contentEquals(((AlertDialog) TestHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        // The server address is restored before retry is pressed, so the second attempt stores the
        // 19:00 reservation.
        System.setProperty("resto.server", TestHost.server.getUrl());
        answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);

        TestHost.waitUntil(() -> ReservationManager_.getInstance_(deal).hasReservation());
        assertEquals(19, ReservationManager_.getInstance_(deal).getMostRecentReservation().hour);
    }
}
