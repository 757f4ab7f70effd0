/*
 * Shows deals as markers on a map and keeps which markers are visible in step with the active
 * filter. initComponents starts the map view and requests the map asynchronously. onMapReady then
 * stores the map, installs the marker click handler, positions the camera through locateMe and
 * calls reloadData. refreshView rebuilds all markers only when the full deal list has changed;
 * otherwise it just toggles marker visibility. The MapView does not follow the fragment lifecycle
 * by itself, so resume, pause, destroy and low-memory events are forwarded to it, each guarded
 * because the view may already be released.
 */
package com.fenvefen.restolastminute.b2c;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.Deal;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AroundMeFragment extends AbstractDealListFragment implements OnMapReadyCallback {

    /**
     * Bound from the layout by the subclass; it is null before binding and after the view is
     * destroyed, hence the null checks in the lifecycle forwards.
     */
    MapView mapView;

    RestoTracker tracker;
    /**
     * Set only in onMapReady; refreshView and locateMe return without doing anything while it is
     * null.
     */
    private GoogleMap map;

    /**
     * The pause and sold-out icons do not depend on the deal, so each is rendered once and reused;
     * active deals get a freshly rendered icon per deal.
     */
    private BitmapDescriptor pauseMarkerBitmapDescriptor;
    private BitmapDescriptor soldOutMarkerBitmapDescriptor;
    /**
     * The exact list instance the current markers were built from. It is compared by reference, so
     * a newly loaded list forces a rebuild even when its size is unchanged.
     */
    private List<Deal> markedDeals;

    private static final int DIALOG_TAG_MY_LOCATION = 7;

    @Override
    void initComponents() {
        super.initComponents();

        // Null is passed, so the map view starts without any restored state.
        mapView.onCreate(null);

        // make sure that google play services are up-to-date/installed
        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        final int result = availability.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            // A dialog appears only for errors the user can resolve; setup continues either way.
            if (availability.isUserResolvableError(result)) {
                final int requestCode = 1122;
                availability.getErrorDialog(getActivity(), result, requestCode).show();
            }
        }

        // make sure google map is set up
        mapView.onResume();
        // The map is requested after the view is resumed, and it arrives in onMapReady.
        mapView.getExtendedMapAsync(this);

        // Cleared for every freshly bound view.
        dataLoadedOnce = false;
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        tracker.logAroundMeScreen();

        // Redraws on each start; refreshView returns early until the map is ready.
        refreshView();
    }

    @Override
    void refreshView() {
        super.refreshView();

        if (!isAdded())
            return;
        if (map == null)
            return;

        final Set<Deal> visibleDeals;

        // The best filter keeps at most the first ten filtered deals: with 25 filtered deals only
        // indices 0 to 9 are shown, and with 4 all 4 are shown.
        if (filterType == Deal.FilterType.BEST) {
            // we'll only show the best deals
            visibleDeals = new HashSet<>(filteredDeals.subList(0, Math.min(10, filteredDeals.size())));
        } else {
            // we'll show all relevant deals
            visibleDeals = new HashSet<>(filteredDeals);
        }

        final Context context = getContext();

        /*
         * lazy creation of the bitmap descriptors
         */
        if (soldOutMarkerBitmapDescriptor == null) {
            DealMapPinSoldOut markerSoldOut = DealMapPinSoldOut_.build(context);
            Bitmap bitmap = Utils.drawBitmapFromView(context, markerSoldOut);
            soldOutMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        if (pauseMarkerBitmapDescriptor == null) {
            DealMapPinPause markerPause = DealMapPinPause_.build(context);
            Bitmap bitmap = Utils.drawBitmapFromView(context, markerPause);
            pauseMarkerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }

        /*
         * (re)add ALL the markers whenever their count differs from the deals, or the deals were
         * loaded again
         */
        if (map.getMarkers().size() != allDeals.size() || markedDeals != allDeals) {
            markedDeals = allDeals;
            map.clear();

            for (Deal deal : allDeals) {
                BitmapDescriptor descriptor;
                final LatLng latLng;
                if (deal.latitude != null && deal.longitude != null) {
                    latLng = new LatLng(deal.latitude.doubleValue(), deal.longitude.doubleValue());
                } else {
                    // Deals without coordinates still get a marker, at 0,0, so the marker count
                    // matches allDeals; the visibility pass below hides them.
                    latLng = new LatLng(0, 0);
                }

                if (deal.isActive()) {
                    // Active deals get an icon rendered from a view filled with that deal's data.
                    DealMapPin mapPin = DealMapPin_.build(context);
                    mapPin.withDeal(deal);

                    Bitmap bitmap = Utils.drawBitmapFromView(context, mapPin);
                    descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                } else {
                    if (deal.pause) {
                        descriptor = pauseMarkerBitmapDescriptor;
                    } else {
                        descriptor = soldOutMarkerBitmapDescriptor;
                    }
                }

                // The deal is attached to the marker so the click handler and the visibility pass
                // can read it back.
                map.addMarker(new MarkerOptions()
                        .data(deal)
                        .position(latLng)
                        .icon(descriptor));
            }
        }

        // simply show a sub-set of the markers
        for (Marker marker : map.getMarkers()) {
            Deal deal = marker.getData();

            if (deal.latitude != null && deal.longitude != null) {
                marker.setVisible(visibleDeals.contains(deal));
            } else {
                marker.setVisible(false);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // The callback can arrive after the fragment is detached; in that case the map is not
        // kept.
        if (!isAdded())
            return;

        this.map = map;

        map.setOnMarkerClickListener(marker -> {
            Deal deal = marker.getData();

            // Deals with no free places swallow the tap. Returning true in every case also stops
            // the map's default marker behaviour from running.
            if (deal.getSafeAvailablePlaces() < 1) {
                return true;
            }

            Intent intent = new Intent(getContext(), DealActivity_.class);
            intent.putExtra("deal", deal);
            startActivity(intent);
            return true;
        });

        map.getUiSettings().setZoomGesturesEnabled(true);
        // The built-in location button is off; locating is offered through the options menu
        // instead.
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Through the subclass, this call passes the permission check first.
        locateMe();

        reloadData();
    }

    void locateMe() {
        if (map == null)
            return;

        boolean haveCoarse = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean haveFine = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Both coarse and fine permission are required; if either is missing, the camera falls
        // back to a fixed view at zoom 8.
        if (!haveCoarse || !haveFine) {
            // => zoom to belgium, and user will have to figure out he has to press locate me button himself
            LatLng belgium = new LatLng(50.849735, 4.353104);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(belgium, 8));
            return;
        }

        // If enabling the location layer throws SecurityException, the error is logged and the
        // camera stays where it is.
        try {
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            Log.e("XXX", "enabling my-location on the google violated a security setting", e);
            return;
        }

        // Without a known fix the camera stays put; otherwise it zooms to level 10, closer than
        // the fallback's 8.
        Location location = Utils.getLastKnownLocation(locationManager);
        if (location == null)
            return;

        // we zoom to the last known location
        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 10));
    }

    /**
     * Called by the permission dispatcher when the request is refused; it does nothing once the
     * activity is finishing or the fragment is detached.
     */
    void onPermissionDenied() {
        // user has declined the location permission, we'll remind him
        RestoActivity activity = getRestoActivity();
        if (activity == null || activity.isFinishing() || !isAdded())
            return;

        activity.createAlertDialog(DIALOG_TAG_MY_LOCATION)
                .setMessage(R.string.location_permission_required)
                .setPositiveButton(R.string.dialog_ok)
                .show(activity);
    }

    /**
     * Left empty, so the base class's loading and content switches have no effect on this screen.
     */
    @Override
    void showContent() {
    }

    @Override
    void showLoading() {
    }
}
