/*
 * Checks what a launcher start opens before the deal list: the location-permission prompt, until
 * its button has been pressed once, and the rating screen after enough launches once location is
 * granted. Permission answers come from ReservationsTest.answerPermissions and started intents
 * from ReservationsTest.started. The last test drives AppRatingTracker's counter directly after
 * init.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.rating.AppRatingActivity_;
import com.fenvefen.restolastminute.rating.AppRatingTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /** A start from the launcher; the activities it started. */
    private static List<Intent> launchFromLauncher() {
        // Builds the drawer activity from a launcher intent and returns the intents it started.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity_.class, launch).setup().get();
        return ReservationsTest.started(activity);
    }

    private static PromptLocationPermissionActivity openLocationPrompt() {
        List<Intent> started = launchFromLauncher();
        // The first launcher start opens exactly one screen, the location prompt; pressing its
        // button records that the prompt was shown.
        assertEquals(1, started.size());
        assertEquals(PromptLocationPermissionActivity_.class.getName(), started.get(0).getComponent().getClassName());
        PromptLocationPermissionActivity prompt = Robolectric.buildActivity(PromptLocationPermissionActivity_.class, started.get(0)).setup().get();
        prompt.findViewById(R.id.button).performClick();
        assertTrue(new RestoPreferences_(prompt).locationPermissionPopupShown().get());
        return prompt;
    }

    @Test
    public void locationPromptShowsOnceAndExplainsARefusal() {
        PromptLocationPermissionActivity prompt = openLocationPrompt();
        // A refusal keeps the prompt open behind an explaining dialog, and pressing OK closes it.
        ReservationsTest.answerPermissions(prompt, PackageManager.PERMISSION_DENIED);
        assertFalse(prompt.isFinishing());
        assertEquals(prompt.getString(R.string.location_permission_required), DealScreenTest.message(TestHost.dialog()));
        DealScreenTest.answer(TestHost.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prompt.isFinishing());

        // Once shown, the prompt is not opened again, so the next launcher start opens nothing.
        assertEquals(0, launchFromLauncher().size());
    }

    @Test
    public void locationPromptClosesWhenGranted() {
        PromptLocationPermissionActivity prompt = openLocationPrompt();
        ReservationsTest.answerPermissions(prompt, PackageManager.PERMISSION_GRANTED);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void ratingPromptComesAfterFiveLaunchesButNotOverTheLocationPrompt() {
        // The button is never pressed here, so each of the five launches without the permission
        // opens the location prompt first.
        for (int launch = 1; launch <= 5; launch++) {
            assertEquals(PromptLocationPermissionActivity_.class.getName(), launchFromLauncher().get(0).getComponent().getClassName());
        }
        // Granting both location permissions lets the sixth launch open the rating screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<Intent> started = launchFromLauncher();
        assertEquals(AppRatingActivity_.class.getName(), started.get(0).getComponent().getClassName());
    }

    @Test
    public void ratingCounterCountsUntilDisabledOrCleared() {
        AppRatingTracker.init(RuntimeEnvironment.getApplication());
        // showAfter counts calls and answers true on the n-th one, e.g. false, false, true for 3.
        assertFalse(AppRatingTracker.showAfter(3));
        assertFalse(AppRatingTracker.showAfter(3));
        assertTrue(AppRatingTracker.showAfter(3));
        // Clearing resets the count, so 2 needs two fresh calls; after disable, even 1 gives
        // false.
        AppRatingTracker.clearAccessCount();
        assertFalse(AppRatingTracker.showAfter(2));
        assertTrue(AppRatingTracker.showAfter(2));
        AppRatingTracker.disable();
        assertFalse(AppRatingTracker.showAfter(1));
    }
}
