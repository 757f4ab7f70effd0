/*
 * Robolectric test of the app's start. It finds the single launcher activity from the manifest and
 * starts it. It then checks that the deal list shows five deals and that the drawer lists its five
 * primary entries in order. Last, it checks that Back returns from another entry to the deals
 * before a second Back closes the app. TestHost starts a fresh booking server and resets the app
 * singletons before each test, and stops the server after it.
 */
package com.fenvefen.restolastminute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvefen.restolastminute.b2c.DealListFragment;
import com.fenvefen.restolastminute.b2c.DrawerActivity;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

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
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    @Test
    public void launcherOpensTheDrawerOnTheDeals() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity may answer the launcher intent, and its class is then loaded by
        // name so the test does not hard-code it.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DealListFragment);
        DealListFragment deals = (DealListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        android.widget.ListView list = deals.getView().findViewById(R.id.listView);
        // Deals arrive from the server on another thread, so the main looper is pumped until the
        // list holds five rows.
        TestHost.waitUntil(() -> list.getAdapter().getCount() == 5);
        FastAdapter<?> items = (FastAdapter<?>) ((RecyclerView) activity.findViewById(
                com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view)).getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < items.getItemCount(); i++) {
            // Only primary drawer items are collected, and any other item type is skipped.
            if (items.getItem(i) instanceof PrimaryDrawerItem) {
                entries.add(((PrimaryDrawerItem) items.getItem(i)).getName().getText(activity).toString());
            }
        }
        assertEquals(Arrays.asList("Today's deals", "Around me", "My reservation", "Search", "Settings"), entries);

        DrawerActivity drawer = (DrawerActivity) activity;
        // Switches away from the deals. The always-true wait runs the queued main-thread work once
        // before the next step.
        drawer.switchSelection(4);
        TestHost.waitUntil(() -> true);
        drawer.onBackPressed();
        TestHost.waitUntil(() -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DealListFragment);
        assertFalse(drawer.isFinishing());
        // With the deals already shown, this second Back finishes the activity.
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }
}
