/*
 * Checks the menu screen that a deal's download button opens: an image menu loads into the image
 * view, a PDF menu goes to the PDF view, and a blank URL closes the screen at once. openMenu
 * reuses DealScreenTest.openDeal, so each test needs the five deals that setUp waits for.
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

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

    private MenuViewActivity openMenu(int row) {
        // In the server's data, row 0 has an image menu and row 2 a PDF one.
        DealActivity deal = DealScreenTest.openDeal(activity, listView, row);
        deal.findViewById(R.id.downloadMenuImageButton).performClick();
        Intent intent = shadowOf(deal).getNextStartedActivity();
        return Robolectric.buildActivity(MenuViewActivity_.class, intent).setup().get();
    }

    @Test
    public void imageMenuIsLoadedFromTheServer() {
        MenuViewActivity menu = openMenu(0);
        // The menu URL is the server's base URL plus the menu path.
        assertEquals(TestHost.server.getUrl() + "/menus/menu.png", menu.menuUrl);
        TestHost.waitUntil(() -> menu.imageView.getDrawable() != null);
        assertEquals(View.GONE, menu.pdfView.getVisibility());
    }

    @Test
    public void pdfMenuGoesToThePdfViewer() {
        MenuViewActivity menu = openMenu(2);
        // The PDF view reports its page count as text once it has loaded.
        TestHost.waitUntil(() -> "1 page".equals(menu.pdfView.getText().toString()));
        assertEquals(View.GONE, menu.imageView.getVisibility());
    }

    @Test
    public void blankMenuClosesTheScreen() {
        // A URL of a single space counts as blank, so the screen is already finishing after setup.
        Intent intent = new Intent(activity, MenuViewActivity_.class).putExtra("menuUrl", " ");
        assertTrue(Robolectric.buildActivity(MenuViewActivity_.class, intent).setup().get().isFinishing());
    }
}
