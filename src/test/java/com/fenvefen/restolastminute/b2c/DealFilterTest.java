/*
 * Checks how the deal list narrows: by the type items of the toolbar menu, by the search field and
 * by the cuisine filter screen, plus how the cuisine manager matches and names cuisines. setUp
 * launches the drawer activity against TestHost's server and waits for its five deals. The tests
 * drive the toolbar through tapMenuItem and search. The chosen type is kept in RestoPreferences_
 * across starts, and a stored value that matches no type falls back to All deals.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvefen.restolastminute.CuisineFilterListItem;
import com.fenvefen.restolastminute.CuisineManager;
import com.fenvefen.restolastminute.CuisineManager_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.Deal;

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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DealFilterTest {

    private DrawerActivity activity;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        activity = TestHost.launch();
        // Every test starts with the server's five deals showing, so the counts below compare
        // against 5.
        listView = DealListTest.loadedDeals(activity);
    }

    @After
    public void tearDown() {
        TestHost.stop();
        // One test switches the default locale, so it is set back to US for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    static void tapMenuItem(DrawerActivity activity, int id) {
        // The toolbar menu may not hold the item right after launch, so this waits for it first;
        // performIdentifierAction returns true only if an item with this id was found and its
        // action ran.
        TestHost.waitUntil(() -> activity.toolbar.getMenu().findItem(id) != null);
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(id, 0));
        // The always-true condition lets waitUntil return at its first check; the assertions that
        // follow rely on whatever TestHost runs before that check.
        TestHost.waitUntil(() -> true);
    }

    /**
     * Types into the search view's first child, which must be an EditText for the cast to hold.
     */
    static void search(DrawerActivity activity, String text) {
        ((EditText) activity.getSearchView().getChildAt(0)).setText(text);
        TestHost.waitUntil(() -> true);
    }

    @Test
    public void typeMenuFiltersTheListAndIsKeptForTheNextStart() {
        // Best deals keeps three of the five deals and raises the 'Filters are on' toast.
        tapMenuItem(activity, R.id.menuItemBestDeals);
        assertEquals(Arrays.asList("Pizzeria Roma", "Chez Leon", "Taj Mahal"), DealListTest.names(listView));
        assertEquals("Filters are on", ShadowToast.getTextOfLatestToast());

        // A new launch shows the same item checked, so the chosen type outlives the activity.
        DrawerActivity next = TestHost.launch();
        TestHost.waitUntil(() -> next.toolbar.getMenu().findItem(R.id.menuItemBestDeals) != null);
        assertTrue(next.toolbar.getMenu().findItem(R.id.menuItemBestDeals).isChecked());

        tapMenuItem(activity, R.id.menuItemNewDeals);
        assertEquals(Arrays.asList("Chez Leon", "Le Jardin"), DealListTest.names(listView));
        tapMenuItem(activity, R.id.menuItemAvailableDeals);
        assertEquals(Arrays.asList("Chez Leon", "Pizzeria Roma", "Taj Mahal"), DealListTest.names(listView));
        // All deals brings back all five rows and raises the 'Filters are off' toast.
        tapMenuItem(activity, R.id.menuItemAllDeals);
        assertEquals(5, listView.getAdapter().getCount());
        assertEquals("Filters are off", ShadowToast.getTextOfLatestToast());

        // A stored type that matches no menu item, here GONE, makes the next start check All
        // deals.
        new RestoPreferences_(activity).edit().dealFilterType().put("GONE").apply();
        DrawerActivity stale = TestHost.launch();
        TestHost.waitUntil(() -> stale.toolbar.getMenu().findItem(R.id.menuItemAllDeals) != null);
        assertTrue(stale.toolbar.getMenu().findItem(R.id.menuItemAllDeals).isChecked());
    }

    @Test
    public void searchFieldFiltersFromThreeCharacters() {
        tapMenuItem(activity, R.id.menuItemSearch);
        // The search only applies from three letters on: 'ro' leaves all five rows, while 'rom'
        // leaves only Pizzeria Roma.
        search(activity, "ro");
        assertEquals(5, listView.getAdapter().getCount());
        search(activity, "rom");
        assertEquals(Collections.singletonList("Pizzeria Roma"), DealListTest.names(listView));
        // A search with no match puts the filtered-empty message in the textView.
        search(activity, "zzz");
        TextView message = activity.findViewById(R.id.textView);
        assertEquals(activity.getString(R.string.no_deals_with_filter_message), message.getText().toString());
    }

    @Test
    public void cuisineFilterScreenKeepsTheChoiceAndTheListFollows() {
        tapMenuItem(activity, R.id.menuItemFilter);
        // The filter item starts the cuisine screen for a result. Robolectric does not launch it,
        // so the screen is built here from the same intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CuisineFilterActivity_.class.getName(), request.intent.getComponent().getClassName());

        CuisineFilterActivity filter = Robolectric.buildActivity(CuisineFilterActivity_.class, request.intent).setup().get();
        List<String> cuisines = new ArrayList<>();
        CheckBox italian = null;
        // Each row is built through the adapter and must be a CuisineFilterListItem; every box
        // starts unchecked because no cuisine is active yet.
        for (int i = 0; i < filter.listView.getAdapter().getCount(); i++) {
            CuisineFilterListItem item = (CuisineFilterListItem) filter.listView.getAdapter().getView(i, null, filter.listView);
            cuisines.add(item.textView.getText().toString());
            if (item.textView.getText().toString().equals("Italian")) {
                italian = item.checkbox;
            }
            assertFalse(item.checkbox.isChecked());
        }
        // Checking the full ordered list first also proves that Italian is present, so italian is
        // not null when clicked.
        assertEquals(Arrays.asList("Belgian", "Chinese", "French", "Indian", "Italian", "Japanese", "Pizza",
                "Seafood", "Steakhouse", "Sushi", "Thai", "Vegetarian"), cuisines);
        italian.performClick();
        shadowOf(filter).clickMenuItem(R.id.menuItemDone);
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // The result is handed back to the drawer activity by hand; after that only the Italian
        // deal remains and the filter icon switches to its active drawable.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.singletonList("Pizzeria Roma"), DealListTest.names(listView));
        assertEquals(R.drawable.filter_active, shadowOf(activity.toolbar.getMenu().findItem(R.id.menuItemFilter).getIcon()).getCreatedFromResId());
    }

    @Test
    public void cuisinesMatchInEveryLanguageAndShowInTheDeviceOne() {
        CuisineManager cuisineManager = CuisineManager_.getInstance_(RuntimeEnvironment.getApplication());
        Deal deal = new Deal();
        deal.cuisines = Arrays.asList("Pizza", "Végétarienne");
        // With no active ids set in this test, the deal matches.
        assertTrue(cuisineManager.matchesActiveCuisines(deal));

        // An active id of 11 matches this deal and an id of 5 does not; once an id is active, a
        // deal without a cuisine list does not match.
        cuisineManager.setActiveCuisineIds(Collections.singletonList("11"));
        assertTrue(cuisineManager.matchesActiveCuisines(deal));
        cuisineManager.setActiveCuisineIds(Collections.singletonList("5"));
        assertFalse(cuisineManager.matchesActiveCuisines(deal));
        deal.cuisines = null;
        assertFalse(cuisineManager.matchesActiveCuisines(deal));

        // Names follow the default locale: French gives its own name for id 1, and German gives
        // the English one.
        Locale.setDefault(Locale.FRENCH);
        assertEquals("Belge", cuisineManager.getCuisinesById().get("1"));
        Locale.setDefault(new Locale("de"));
        assertEquals("Belgian", cuisineManager.getCuisinesById().get("1"));
    }
}
