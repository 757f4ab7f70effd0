/*
 * Checks the drawer activity's deal list end to end against TestHost's server: row order and
 * content, the cache shown on a second start, the retry after a failed load, and two rules of Deal
 * and DealManager. The helpers dealList, loadedDeals and names are used by the other test classes
 * of this package to reach the list and read it. setUp starts the server and tearDown stops it
 * around each test.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.Deal;

import au.com.gridstone.rxstore.RxStore;
import au.com.gridstone.rxstore.converters.GsonConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DealListTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    static ListView dealList(DrawerActivity activity) {
        // Reaches the list through the fragment in fragmentContainer, so it throws a
        // NullPointerException if that fragment or its view does not exist yet.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.listView);
    }

    /** The deals list of the activity, once the server's five deals show. */
    static ListView loadedDeals(DrawerActivity activity) {
        ListView listView = dealList(activity);
        // The rows are not there right after launch, so this blocks until the adapter holds
        // exactly five deals.
        TestHost.waitUntil(() -> listView.getAdapter().getCount() == 5);
        return listView;
    }

    static List<String> names(ListView listView) {
        List<String> names = new ArrayList<>();
        // Each row from TestHost.rows must be a DealListItemView; names come back in row order.
        for (View row : TestHost.rows(listView)) {
            names.add(((DealListItemView) row).nameTextView.getText().toString());
        }
        return names;
    }

    @Test
    public void showsTodaysDealsNearestFirst() {
        ListView listView = loadedDeals(TestHost.launch());

        // Nearest first. Row 0 shows postcode and city, cuisines joined by a comma, both services,
        // its places and discount, and the active and new markers.
        assertEquals(Arrays.asList("Chez Leon", "Sakura", "Pizzeria Roma", "Taj Mahal", "Le Jardin"), names(listView));
        List<View> rows = TestHost.rows(listView);
        DealListItemView chezLeon = (DealListItemView) rows.get(0);
        assertEquals("1000 - Bruxelles", chezLeon.addressTextView.getText().toString());
        assertEquals("Belgian, Seafood", chezLeon.cuisineTextView.getText().toString());
        assertEquals("Lunch - Dinner", chezLeon.lunchDinnerTextView.getText().toString());
        assertEquals("6", chezLeon.placesTextView.getText().toString());
        assertEquals("30%", chezLeon.discountTextView.getText().toString());
        assertEquals(View.VISIBLE, chezLeon.activeView.getVisibility());
        assertEquals(View.VISIBLE, chezLeon.newDealImageView.getVisibility());

        DealListItemView roma = (DealListItemView) rows.get(2);
        assertEquals("Italian, Pizza", roma.cuisineTextView.getText().toString());
        // A dinner-only deal shows just that word.
        assertEquals("Dinner", roma.lunchDinnerTextView.getText().toString());
        // Rows 1 and 4 are the sold-out and paused deals: they hide the active view and show the
        // inactive one.
        for (int soldOutOrPaused : new int[]{1, 4}) {
            DealListItemView row = (DealListItemView) rows.get(soldOutOrPaused);
            assertEquals(View.GONE, row.activeView.getVisibility());
            assertEquals(View.VISIBLE, row.inactiveView.getVisibility());
        }
    }

    @Test
    public void secondStartShowsTheCachedDealsThenTheServersAnswer() throws Exception {
        loadedDeals(TestHost.launch());
        // From here on, the server answers with no restaurants and no deals.
        TestHost.restartServer("{\"restaurants\": [], \"deals\": []}");

        // The activity is built only up to start and counted without waiting, so these five rows
        // can only come from what the first launch cached.
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity_.class).create().start().get();
        ListView second = dealList(activity);
        assertEquals(5, second.getAdapter().getCount());

        // Once the empty answer arrives, the list empties and the no-deals message shows.
        TestHost.waitUntil(() -> second.getAdapter().getCount() == 0);
        TextView message = activity.findViewById(R.id.textView);
        assertEquals(activity.getString(R.string.no_deals_message), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void unreachableServerShowsTheErrorAndItsRetryLoads() {
        TestHost.serverUnreachable();
        DrawerActivity activity = TestHost.launch();
        TestHost.waitUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(0, dealList(activity).getAdapter().getCount());

        // The resto.server property is pointed back at the test server before the snackbar action
        // is clicked, and then the retry loads all five deals.
        System.setProperty("resto.server", TestHost.server.getUrl());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestHost.waitUntil(() -> dealList(activity).getAdapter().getCount() == 5);
    }

    @Test
    public void dealsCachedOnAnEarlierDayShowNoPlaces() {
        DealManager dealManager = DealManager_.getInstance_(RuntimeEnvironment.getApplication());
        Deal deal = new Deal();
        deal.availablePlaces = 4;
        // Freshly stored deals keep their place count.
        dealManager.put(Collections.singletonList(deal));
        assertEquals(Integer.valueOf(4), dealManager.list().get(0).availablePlaces);

        // Rewriting the timestamp2 file to a day earlier makes list report zero places for the
        // same deal.
        File timestamp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "timestamp2");
        RxStore.<Long>value(timestamp, new GsonConverter(), Long.class).put(System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertEquals(Integer.valueOf(0), dealManager.list().get(0).availablePlaces);
    }

    @Test
    public void dealsWithoutDistanceSortLast() {
        Deal near = new Deal();
        near.id = "near";
        near.distance = 0.5;
        Deal far = new Deal();
        far.id = "far";
        far.distance = 2.0;
        Deal unknown = new Deal();
        unknown.id = "unknown";
        List<Deal> deals = new ArrayList<>(Arrays.asList(unknown, far, near));
        // compareDistanceTo puts a deal with no distance after both deals with a known distance,
        // whatever the starting order.
        Collections.sort(deals, Deal::compareDistanceTo);
        assertEquals(Arrays.asList(near, far, unknown), deals);
    }
}
