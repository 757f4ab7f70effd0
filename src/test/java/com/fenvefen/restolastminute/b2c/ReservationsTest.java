/*
 * Drives the reservations screen of the drawer activity under Robolectric, against the server that
 * TestHost starts. Before each test, setUp books a table on that server through the API, builds a
 * local BookedReservation from the server's answer and the deal, and adds it to
 * ReservationManager, so every test opens the screen with that booking stored. Tests click the
 * booking's action views, answer dialogs and permission requests through the static helpers, and
 * then check toasts, started intents and stored state. The Calendars provider plays the device
 * calendar once a test registers it, and it records inserted events in a static list that tests
 * share.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.fenvefen.restolastminute.b2c.api.PostReservation;
import com.fenvefen.restolastminute.b2c.api.Reservation;
import com.fenvefen.restolastminute.b2c.api.RestoServiceApi;
import com.fenvefen.restolastminute.b2c.api.RestoServiceApi_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReservationsTest {

    /** The device's calendar provider, with two calendars. */
    public static class Calendars extends ContentProvider {
        /**
         * Static so a test can read what the provider instance Robolectric creates has received;
         * nothing empties it between tests, so a test must clear it before counting events.
         */
        static final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow fills the caller's projection columns in order, so the four values land in
            // whichever four columns are asked for; a projection of another width makes
            // MatrixCursor.addRow throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row with id 9 comes first and id 7 second; addsTheBookingToTheChosenCalendar
            // expects the event in calendar 7, and the settings test expects 9 to be stored when
            // the second choice is picked.
            cursor.addRow(new Object[]{9L, "ann@example.com", "Work", "ann@example.com"});
            cursor.addRow(new Object[]{7L, "ann@example.com", "Ann", "ann@example.com"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // The new uri ends in the event count, e.g. the first insert after a clear ends in
            // "/1", so ids stay distinct only until the list is cleared.
            return Uri.withAppendedPath(uri, String.valueOf(events.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletions and updates are not recorded; returning 0 reports that no rows were
            // touched.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    /**
     * The booking made in setUp; its id and cancelHash come from the server, so tests can look it
     * up or cancel it there.
     */
    private BookedReservation booked;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        RestoServiceApi api = new RestoServiceApi_(app);
        Reservation reservation = new Reservation();
        reservation.dayDealId = "d1";
        reservation.places = 2;
        reservation.hour = 12;
        reservation.minute = 30;
        // The server assigns the id and cancel hash that the local record copies below, so local
        // cancel and server lookups refer to the same booking.
        PostReservation.Response response = api.postReservation(reservation);
        booked = new BookedReservation();
        booked.deal = api.getDeal("d1");
        booked.id = response.id;
        booked.cancelHash = response.cancelHash;
        booked.places = 2;
        booked.hour = 12;
        booked.minute = 30;
        booked.bookingTimestamp = System.currentTimeMillis();
        // Stored locally as the only booking, which is why getMostRecentReservation is expected to
        // be null once it is cancelled or dropped.
        ReservationManager_.getInstance_(app).add(booked);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    private DrawerActivity openReservations() {
        // Drawer item id 2 makes the activity open on the reservation tabs; faqTabOpensTheFaq
        // relies on this when it casts the container's fragment to ReservationTabsFragment.
        Intent intent = new Intent(app, DrawerActivity_.class).putExtra("currentDrawerItemId", 2L);
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity_.class, intent).setup().get();
        // The tab's fragment and its view appear after setup returns, so this waits until the
        // fragment helper stops returning null.
        TestHost.waitUntil(() -> fragment(activity) != null);
        return activity;
    }

    private static ReservationFragment fragment(DrawerActivity activity) {
        // If the container were still empty, tabs would be null and the next line would throw
        // instead of returning null.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
            // A child is accepted only once its view exists, so callers can read its views
            // straight away.
            if (child instanceof ReservationFragment && child.getView() != null) {
                return (ReservationFragment) child;
            }
        }
        return null;
    }

    /** Answers the permission dialog as the user would, granting or refusing all it asks. */
    static void answerPermissions(Activity activity, int result) {
        // Only the last request is answered, so this must run right after the click that asked and
        // before anything else requests permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Grants are recorded on the application before the result is delivered, so a
            // permission check made in the callback already sees them; on denial nothing is
            // granted.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, e.g. two permissions refused gives
        // {DENIED, DENIED}.
        Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The platform routes results under this request key to the activity's permission-result
        // callback instead of onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        // The condition is already met; the call only gives TestHost.waitUntil one pass before the
        // caller checks dialogs or intents.
        TestHost.waitUntil(() -> true);
    }

    /** The activities started since the last call, other than the permission dialog. */
    static List<Intent> started(Activity activity) {
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity consumes the most recent intent first, so the loop empties the
        // queue newest to oldest; the next call then sees only intents started later.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            // The permission request is itself started as an activity with this action, so it is
            // left out.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // Inserting at the front restores start order: if A then B were started, B is
                // taken first, and the list ends as [A, B].
                started.add(0, intent);
            }
        }
        return started;
    }

    @Test
    public void showsTodaysBookingAndCancelsIt() {
        // Set before opening; the screen is expected to consume this preference.
        new RestoPreferences_(app).edit().reservationIdToFocus().put(String.valueOf(booked.id)).apply();
        DrawerActivity activity = openReservations();
        assertFalse(new RestoPreferences_(app).reservationIdToFocus().exists());
        ReservationListItemView view = fragment(activity).reservationView;
        assertEquals("12:30", view.timeTextView.getText().toString());
        assertEquals("Chez Leon", view.nameTextView.getText().toString());
        assertEquals("Rue des Bouchers 18\n1000 - Bruxelles", view.addressTextView.getText().toString());
        assertEquals("2", view.placesTextView.getText().toString());
        assertEquals("Reservation number " + booked.id, view.reservationNumberTextView.getText().toString());
        assertEquals("30%", view.discountTextView.getText().toString());
        assertEquals(View.VISIBLE, fragment(activity).reservationScrollView.getVisibility());

        view.cancelReservationView.performClick();
        // The dialog helpers come from DealScreenTest; the positive answer confirms the cancel.
        assertEquals(activity.getString(R.string.confirm_cancel_message), DealScreenTest.message(TestHost.dialog()));
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        // The cancel completes asynchronously, so the test waits for the toast before checking the
        // empty view, local storage and the server.
        TestHost.waitUntil(() -> "Your reservation is cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, fragment(activity).reservationEmptyScrollView.getVisibility());
        assertNull(ReservationManager_.getInstance_(app).getMostRecentReservation());
        // A null answer means the server no longer knows the booking id.
        assertNull(new RestoServiceApi_(app).getReservation(booked.id));

        activity.findViewById(R.id.dealView).performClick();
        TestHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DealListFragment);
    }

    @Test
    public void bookingTheServerNoLongerKnowsIsDropped() {
        // Cancels only on the server with the cancel hash, leaving the local record, so opening
        // the screen has to notice this and drop it.
        new RestoServiceApi_(app).deleteReservation(booked.cancelHash);
        DrawerActivity activity = openReservations();
        TestHost.waitUntil(() -> fragment(activity).reservationEmptyScrollView.getVisibility() == View.VISIBLE);
        assertNull(ReservationManager_.getInstance_(app).getMostRecentReservation());
    }

    @Test
    public void callsTheRestaurantWithThePhonePermission() {
        DrawerActivity activity = openReservations();
        fragment(activity).reservationView.contactRestaurantView.performClick();
        // First click is refused: a dialog explaining that the phone permission is required must
        // appear. The second click is granted and leads to a call confirmation.
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.phone_permission_required), DealScreenTest.message(TestHost.dialog()));
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);

        fragment(activity).reservationView.contactRestaurantView.performClick();
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("Call Chez Leon?", DealScreenTest.message(TestHost.dialog()));
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        List<Intent> started = started(activity);
        // Exactly one intent besides the permission request: the call.
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_CALL, started.get(0).getAction());
        assertEquals("tel:+3225111415", started.get(0).getDataString());
    }

    @Test
    public void routeShareAndRideGoToTheRestaurant() {
        DrawerActivity activity = openReservations();
        ReservationListItemView view = fragment(activity).reservationView;
        view.calculateRouteView.performClick();
        // The route view asks for a permission before it starts its intent.
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        List<Intent> started = started(activity);
        assertEquals(1, started.size());
        assertEquals("http://maps.google.com/maps?daddr=50.8478,4.3542", started.get(0).getDataString());

        view.shareView.performClick();
        // No permission request comes first here, so the next started intent is the share itself;
        // it carries the actual share intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A last-minute table for you: https://tabledeals.example/deals/en/d1", share.getStringExtra(Intent.EXTRA_TEXT));

        view.uberRideRequestButton.performClick();
        // The ride button's drop-off is passed as query parameters on the started uri.
        Uri ride = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("50.8478", ride.getQueryParameter("dropoff[latitude]"));
        assertEquals("Chez Leon", ride.getQueryParameter("dropoff[nickname]"));
    }

    @Test
    public void addsTheBookingToTheChosenCalendar() {
        DrawerActivity activity = openReservations();
        fragment(activity).reservationView.addToCalendarView.performClick();
        // The confirmation dialog comes before the permission request, so the answers have to be
        // given in this order.
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // No calendar provider exists yet, so adding fails with this toast.
        assertEquals("The reservation could not be added to a calendar.", ShadowToast.getTextOfLatestToast());

        // From here the calendar provider answers with two calendars; the list is cleared because
        // it is static.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        Calendars.events.clear();
        fragment(activity).reservationView.addToCalendarView.performClick();
        // No permission answer is needed this time; the grant from the first attempt is still held
        // by the application.
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("The reservation is in your calendar.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Calendars.events.size());
        // The event goes to calendar 7, the second row the provider returns, not the first.
        assertEquals(7L, (long) Calendars.events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Reservation at Chez Leon", Calendars.events.get(0).getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void faqTabOpensTheFaq() {
        DrawerActivity activity = openReservations();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        ((ReservationTabsFragment) tabs).viewPager.setCurrentItem(1);
        TestHost.waitUntil(() -> activity.findViewById(R.id.button) != null);
        activity.findViewById(R.id.button).performClick();
        assertEquals(activity.getString(R.string.faq_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
