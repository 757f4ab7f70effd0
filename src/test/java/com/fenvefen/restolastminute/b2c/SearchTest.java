/*
 * Exercises restaurant search in the drawer's search screen against TestHost's server. setUp
 * launches the activity, switches to search, waits for SearchFragment and opens the search field
 * from the menu; the tests then type queries through DealFilterTest.search and wait for the list
 * adapter to reach an expected count. One test covers the minimum query length, the result rows,
 * opening a restaurant page in WebViewActivity and clearing the query, including a reply that
 * arrives after the clear; the other covers an unreachable server and the retry action.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.TestHost;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.SpiceServiceAdapter;
import com.octo.android.robospice.request.listener.SpiceServiceListener.RequestProcessingContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private DrawerActivity activity;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        activity = TestHost.launch();
        activity.switchSelection(DrawerActivity.DRAWER_ID_SEARCH);
        TestHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SearchFragment);
        listView = DealListTest.dealList(activity);
        // Every test types into the search field, so it is opened here.
        DealFilterTest.tapMenuItem(activity, R.id.menuItemSearch);
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void findsRestaurantsFromFourCharactersAndOpensTheirPage() {
        DealFilterTest.search(activity, "ixe");
        // Checked at once: three characters leave the list empty, while four in the next query
        // bring results.
        assertEquals(0, listView.getAdapter().getCount());
        DealFilterTest.search(activity, "ixel");
        TestHost.waitUntil(() -> listView.getAdapter().getCount() == 3);

        List<View> rows = TestHost.rows(listView);
        // Only the first row uses the large layout.
        assertTrue(rows.get(0) instanceof DealListItemLargeView);
        assertEquals("Pizzeria Roma", ((DealListItemView) rows.get(0)).nameTextView.getText().toString());
        assertEquals("Le Jardin", ((DealListItemView) rows.get(1)).nameTextView.getText().toString());
        assertEquals("Taj Mahal", ((DealListItemView) rows.get(2)).nameTextView.getText().toString());
        assertEquals(View.VISIBLE, listView.getVisibility());

        DealFilterTest.search(activity, "sablon");
        TestHost.waitUntil(() -> listView.getAdapter().getCount() == 1);
        DealListItemView noDeal = (DealListItemView) TestHost.rows(listView).get(0);
        // A restaurant without a current deal hides its places and discount.
        assertEquals(View.GONE, noDeal.placesAndDiscountView.getVisibility());

        listView.performItemClick(noDeal, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://tabledeals.example/restaurants/r6/bistro-du-sablon?webview=1", page.getStringExtra("url"));
        // The web activity is built from the intent the click started, to check that it loads
        // exactly the url passed in its extra.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity_.class, page).setup().get();
        assertEquals("TableDeals", web.getSupportActionBar().getTitle().toString());
        assertEquals(page.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());

        DealFilterTest.search(activity, "");
        // An empty query shows the hint view and hides the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
        assertEquals(View.INVISIBLE, listView.getVisibility());

        AtomicBoolean answered = new AtomicBoolean();
        activity.getSpiceManager().addSpiceServiceListener(new SpiceServiceAdapter() {
            @Override
            public void onRequestProcessed(CachedSpiceRequest<?> request, RequestProcessingContext context) {
                answered.set(true);
            }
        });
        // Both queries are typed while this thread holds the server object's monitor, so any
        // server code that locks the same object waits until the query is already cleared.
        synchronized (TestHost.server) {
            DealFilterTest.search(activity, "ixelles");
            DealFilterTest.search(activity, "");
        }
        // The listener marks that a request was processed; the extra pass lets the screen handle
        // the late reply, which must not bring the list back.
        TestHost.waitUntil(answered::get);
        TestHost.waitUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
        assertEquals(View.INVISIBLE, listView.getVisibility());
    }

    @Test
    public void failingServerShowsTheErrorWithRetry() {
        // The first search fails, and the snackbar's action view appearing shows the error with
        // retry.
        TestHost.serverUnreachable();
        DealFilterTest.search(activity, "roma");
        TestHost.waitUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);

        // Points the resto.server property back at the running server, so the retried search can
        // return its one result.
        System.setProperty("resto.server", TestHost.server.getUrl());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestHost.waitUntil(() -> listView.getAdapter().getCount() == 1);
    }
}
