/*
 * Robolectric tests of the Around me map. They cover one marker per deal, the best-deals filter,
 * marker taps, a retry after a failed load, moving the camera to the device's location, and the
 * cap on best deals. Each test launches the drawer activity and switches to Around me. It then
 * waits for the map view and for the location permission request, and answers that request.
 * Markers are counted as the map view's child views, whether visible or not.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.Deal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AroundMeTest {

    private DrawerActivity activity;
    private MapView mapView;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @After
    public void tearDown() {
        TestHost.stop();
    }

    /**
     * Waiting for getLastRequestedPermission first ensures a request exists before
     * permissionAnswer is fed back as its grant result.
     */
    private void openAroundMe(int permissionAnswer) {
        activity = TestHost.launch();
        activity.switchSelection(DrawerActivity.DRAWER_ID_AROUND_ME);
        TestHost.waitUntil(() -> activity.findViewById(R.id.mapView) != null);
        mapView = activity.findViewById(R.id.mapView);
        TestHost.waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ReservationsTest.answerPermissions(activity, permissionAnswer);
    }

    /**
     * Hidden markers stay children of the map view, so only children marked VISIBLE are counted.
     */
    private int visibleMarkers() {
        int visible = 0;
        for (int i = 0; i < mapView.getChildCount(); i++) {
            visible += mapView.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    private GoogleMap map() {
        // The one-element array lets the lambda store the result, and the wait pumps the looper
        // until the async callback has run.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getExtendedMapAsync(ready -> map[0] = ready);
        TestHost.waitUntil(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void markersFollowTheFiltersAndOpenTheirDeal() {
        openAroundMe(PackageManager.PERMISSION_DENIED);
        // After a denial the permission dialog is shown, yet the deals still load and appear as
        // markers.
        assertEquals(activity.getString(R.string.location_permission_required), DealScreenTest.message(TestHost.dialog()));
        TestHost.waitUntil(() -> mapView.getChildCount() == 5);
        assertEquals(5, visibleMarkers());

        DealFilterTest.tapMenuItem(activity, R.id.menuItemBestDeals);
        assertEquals(3, visibleMarkers());

        // Under the best-deals filter, a click on child 1 must start nothing, while child 0 opens
        // DealActivity_ with its Deal in the deal extra.
        mapView.getChildAt(1).performClick();
        assertEquals(0, ReservationsTest.started(activity).size());
        mapView.getChildAt(0).performClick();
        Intent deal = ReservationsTest.started(activity).get(0);
        assertEquals(DealActivity_.class.getName(), deal.getComponent().getClassName());
        assertEquals("Chez Leon", ((Deal) deal.getSerializableExtra("deal")).name);
    }

    @Test
    public void markersFollowTheDealsOfTheLastLoad() throws Exception {
        // The first load fills the deals. The server is then restarted with one place, but the app
        // is pointed at a port where nothing answers.
        DealListTest.loadedDeals(TestHost.launch());
        String data = new String(Files.readAllBytes(Paths.get("stubs", "bookingservice", "data.json")), StandardCharsets.UTF_8);
        // Only the availablePlaces value of 6 becomes 1, and the replace needs that exact spacing
        // in the data file.
        TestHost.restartServer(data.replace("\"availablePlaces\": 6", "\"availablePlaces\": 1"));
        TestHost.serverUnreachable();

        openAroundMe(PackageManager.PERMISSION_DENIED);
        GoogleMap map = map();
        // The snackbar action appears once the load fails, while the map keeps the five markers
        // from the earlier load.
        TestHost.waitUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals(5, map.getMarkers().size());
        // The app is pointed back at the restarted server before the snackbar retry, which must
        // reload and give Chez Leon's marker one place.
        System.setProperty("resto.server", TestHost.server.getUrl());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestHost.waitUntil(() -> {
            for (Marker marker : map.getMarkers()) {
                if (marker.<Deal>getData().name.equals("Chez Leon")) {
                    return marker.<Deal>getData().availablePlaces == 1;
                }
            }
            return false;
        });
    }

    @Test
    public void locateMeMovesToTheLastKnownLocation() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.83);
        here.setLongitude(4.36);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // An enabled provider plus a simulated fix gives the app a last known location once the
        // permission is granted.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);

        openAroundMe(PackageManager.PERMISSION_GRANTED);
        TestHost.waitUntil(() -> map().getCameraPosition() != null);
        assertEquals(50.83, map().getCameraPosition().target.latitude, 0);

        // The camera is moved to 0,0 so that the locate-me tap has to bring it back, and the
        // longitude check proves the move.
        map().animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(0, 0), 1));
        DealFilterTest.tapMenuItem(activity, R.id.menuItemLocateMe);
        assertEquals(4.36, map().getCameraPosition().target.longitude, 0);
    }

    @Test
    public void bestShowsTheFirstTenAndDealsWithoutPlaceStayHidden() throws Exception {
        StringBuilder restaurants = new StringBuilder();
        StringBuilder deals = new StringBuilder();
        // Twelve restaurants with one deal each. r1 has no lat or lon, r2 to r12 get a latitude of
        // "50.8" followed by i (50.82 for i = 2), and the percentages run from 11 to 22.
        for (int i = 1; i <= 12; i++) {
            restaurants.append(i > 1 ? "," : "").append("{\"id\": \"r").append(i).append("\", \"name\": \"R").append(i)
                    .append("\", \"street\": \"S\", \"city\": \"C\", \"cuisines\": []")
                    .append(i > 1 ? ", \"lat\": 50.8" + i + ", \"lon\": 4.3" : "").append("}");
            deals.append(i > 1 ? "," : "").append("{\"id\": \"d").append(i).append("\", \"restaurantId\": \"r").append(i)
                    .append("\", \"percentage\": ").append(10 + i)
                    .append(", \"availablePlaces\": 2, \"lunch\": true, \"dinner\": true, \"pause\": false}");
        }
        TestHost.restartServer("{\"restaurants\": [" + restaurants + "], \"deals\": [" + deals + "]}");

        openAroundMe(PackageManager.PERMISSION_DENIED);
        TestHost.waitUntil(() -> mapView.getChildCount() == 12);
        // All twelve markers are built, but the one for r1, which has no coordinates, stays
        // hidden.
        assertEquals(11, visibleMarkers());
        DealFilterTest.tapMenuItem(activity, R.id.menuItemBestDeals);
        assertEquals(10, visibleMarkers());
    }
}
