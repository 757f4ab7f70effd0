/*
 * Shows one restaurant deal: it fills the screen's texts and picture, puts a pin on a map and
 * takes the user through booking a table. The chosen deal and the views are set from outside
 * before initComponents runs, and the map callback onMapReady comes later. Booking moves through a
 * fixed chain: the reservation view's listener stores hour, minute and places, a yes/no dialog
 * confirms them, and a network request posts them. If no phone number is stored yet, registration
 * runs first and its result resumes the chain at the confirmation step. A successful booking is
 * recorded in ReservationManager, and the user is then sent to the reservations section of the
 * drawer screen.
 */
package com.fenvefen.restolastminute.b2c;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.fenvefen.restolastminute.b2c.api.Deal;
import com.fenvefen.restolastminute.b2c.api.PostReservation;
import com.fenvefen.restolastminute.b2c.api.Reservation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DealActivity extends RestoActivity implements OnMapReadyCallback {

    /**
     * The deal being shown, read from the launching intent or from saved state. When it is null,
     * populateComponents and onMapReady return early and draw nothing.
     */
    Deal deal;

    MapView mapView;
    Toolbar toolbar;
    TextView nameTextView;
    TextView cuisinesTextView;
    TextView addressTextView;
    TextView distanceTextView;
    TextView descriptionTextView;
    TextView placesTextView;
    TextView discountTextView;
    ImageView carImageView;
    ImageView restaurantImageView;
    ReservationView reservationView;
    PlacesAndDiscountView placesAndDiscountView;
    CoordinatorLayout coordinatorLayout;
    LinearLayout reservationButton;
    View activeView;
    View inactiveView;
    View websiteView;
    View downloadMenuView;

    RestoTracker tracker;
    ReservationManager reservationManager;

    LocationManager locationManager;

    RestoPreferences_ preferences;

    /**
     * Request code used when starting the registration screen. The subclass's onActivityResult
     * compares the incoming code with the literal 1, which matches this value.
     */
    private static final int RESULT_SUBSCRIPTION = 1;

    /**
     * Tags that tell onAlertPositiveButtonTap which dialog a positive tap came from, so each value
     * must stay distinct.
     */
    private static final int DIALOG_TAG_CONFIRM = 2;
    private static final int DIALOG_TAG_CONFIRM_CALENDAR_REJECTED = 6;
    private static final int DIALOG_TAG_CONFIRM_ANOTHER = 8;

    /**
     * Set by the reservation view's listener. They are read when the confirmation message is built
     * and when the request is posted. The subclass saves them in the instance state, so a
     * confirmation shown after registration still has the chosen values if the activity was
     * recreated.
     */
    int hour, minute, places;

    private GoogleMap map;

    /**
     * Must run after the views are bound, because it uses toolbar and mapView directly.
     */
    void initComponents() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigateUp());
        getSupportActionBar().setTitle(R.string.deal_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A MapView needs every lifecycle call passed on to it; that is why the overrides below
        // forward onResume, onPause, onDestroy and onLowMemory. Passing null means no earlier map
        // state is restored.
        mapView.onCreate(null);

        // Gets to GoogleMap from the MapView and does initialization stuff
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);

        // When Play Services are missing, the map is never requested and populateComponents is not
        // called, so the deal texts stay empty. An error dialog appears only when the library
        // reports the problem as one the user can resolve.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(this, status, 1122);
                dialog.show();
            }
        } else {
            mapView.onResume();
            // onMapReady is called back later with the map; populateComponents fills the texts
            // right away and does not wait for it.
            mapView.getExtendedMapAsync(this);

            populateComponents();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Without a deal, the map is not stored, so reloadData also leaves the my-location layer
        // off.
        if (deal == null) {
            return;
        }

        this.map = map;
        reloadData();

        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        LatLng latLng = new LatLng(deal.latitude, deal.longitude);

        final BitmapDescriptor descriptor;

        // A deal with zero available places gets the sold-out pin drawn from a view. Any other
        // count gets a pin that is built from the deal itself.
        if (deal.getSafeAvailablePlaces() == 0) {
            DealMapPinSoldOut view = DealMapPinSoldOut_.build(this);
            Bitmap bitmap = Utils.drawBitmapFromView(this, view);
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }
        // Create a custom view for the active deals
        else {
            DealMapPin view = DealMapPin_.build(this);
            view.withDeal(deal);
            Bitmap bitmap = Utils.drawBitmapFromView(this, view);
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        }

        map.addMarker(new MarkerOptions().position(latLng)
                .title(deal.name)
                .snippet(deal.buildShortDescription(this))
                .icon(descriptor));
        // Zooms to level 15 centred on the restaurant. The duration argument of 1 ms makes the
        // move practically instant.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f), 1, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.logDealScreen();
    }

    @Override
    public void onBackPressed() {
        // If the reservation view pager is shown, go back to the previous page so that the user
        // can change the reservation details.
        if (reservationView.isViewPagerShowing()) {
            if (!reservationView.goBackToPreviousViewPage()) {
                // Hide the view pager if there's no previous page. This happens when the user
                // starts at the first page and taps back.
                reservationView.showViewPager(false);
            }
        }
        else {
            super.onBackPressed();
        }
    }

    private void populateComponents() {
        if (deal == null) {
            return;
        }

        // The button turns grey while any reservation is already held and red otherwise. It stays
        // tappable in both cases, and onReservationTap chooses the path.
        if (reservationManager.hasReservation()) {
            reservationButton.setBackgroundColor(getResources().getColor(R.color.grey));
        } else {
            reservationButton.setBackgroundColor(getResources().getColor(R.color.red));
        }

        nameTextView.setText(deal.name);
        cuisinesTextView.setText(deal.buildCuisineString(this));
        addressTextView.setText(deal.buildAddressString(this));
        websiteView.setVisibility(Utils.isBlank(deal.website) ? View.GONE : View.VISIBLE);
        // A missing menu URL only dims the menu row to half opacity; onDownloadMenuTap then
        // ignores the tap.
        downloadMenuView.setAlpha(Utils.isBlank(deal.menuUrl) ? 0.5f : 1f);

        ImageLoader.getInstance().displayImage(deal.pictureUrl, restaurantImageView);

        if (deal.isActive()) {
            reservationView.setVisibility(View.VISIBLE);
            activeView.setVisibility(View.VISIBLE);
            inactiveView.setVisibility(View.GONE);

            placesTextView.setText(deal.buildAvailablePlacesString(this));
            discountTextView.setText(deal.buildPercentageString(this, true));

            // Formats today's date with the full day and month names of the device locale, for
            // example "Friday 3 May" in English.
            DateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());
            String formattedDate = dateFormat.format(new Date());
            String description;
            if (deal.getSafeAvailablePlaces() == 1) {
                description = getString(R.string.dinner_deal_description_one_available,
                        formattedDate, deal.name, deal.percentage);
            }
            // Add WEBSITE link in description if more than 1 seat
            else {
                description = getString(R.string.dinner_deal_description_more_available,
                        formattedDate, deal.name, deal.percentage, deal.website,
                        deal.getSafeAvailablePlaces());
            }
            // The link movement method is needed so that links in the HTML description can be
            // tapped; without it they would show as plain text.
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionTextView.setText(Html.fromHtml(description));
        } else {
            // Hide ReservationView since the deal is inactive
            reservationView.setVisibility(View.GONE);
            activeView.setVisibility(View.GONE);
            inactiveView.setVisibility(View.VISIBLE);
            descriptionTextView.setVisibility(View.GONE);

            // The inactive state shows "pause" when the deal is paused, and "sold out" in every
            // other inactive case.
            if (deal.pause) {
                placesAndDiscountView.statusTextView.setText(R.string.pause);
            }
            else {
                placesAndDiscountView.statusTextView.setText(R.string.sold_out);
            }
        }
    }

    /**
     * Turns on the my-location layer only when the map exists and both coarse and fine location
     * permissions are granted. If either permission is missing, it does nothing.
     */
    void reloadData() {
        if (map != null &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
    }

    void onReservationTap() {
        // Show the view pager if no reservation was found and start the reservation steps
        if (!reservationManager.hasReservation()) {
            promptReservationOptions();
        }
        else {
            // With a reservation already held, the user is shown a message instead of the
            // reservation steps.
            createAlertDialog(DIALOG_TAG_CONFIRM_ANOTHER)
                    .setNegativeButton(android.R.string.ok)
                    .setMessage(R.string.confirm_another_reservation)
                    .show(this);
        }
    }
    private void promptReservationOptions() {
        reservationView.showViewPager(true);
        // The lambda's parameters shadow the fields of the same name, so the this. prefix is
        // needed to store them.
        reservationView.setDealAndListener(deal, (hour, minute, places) -> {
            this.hour = hour;
            this.minute = minute;
            this.places = places;
            askReservationConfirmation();
        });
    }

    private void askReservationConfirmation() {
        // Builds the time from the stored hour and minute and formats it with the app's time
        // format. The plural form is chosen from places, which also fills the message.
        Date date = Utils.getCalendar(hour, minute).getTime();
        String time = new SimpleDateFormat(getString(R.string.time_format),
                Locale.getDefault()).format(date);
        String message = getResources().getQuantityString(R.plurals.confirm_reservation_message,
                places, deal.name, places, time);

        createAlertDialog(DIALOG_TAG_CONFIRM)
                .setPositiveButton(R.string.dialog_yes)
                .setNegativeButton(R.string.dialog_no)
                .setMessage(message)
                .show(this);
    }

    @Override
    public void onAlertPositiveButtonTap(int tag, AlertDialog dialog) {
        if (tag == DIALOG_TAG_CONFIRM) {
            doMakeReservation();
        }
        // Separate if statements rather than else-if; since the tags differ, at most one branch
        // runs for a tap.
        if (tag == DIALOG_TAG_CONFIRM_ANOTHER) {
            promptReservationOptions();
        }
        if (tag == DIALOG_TAG_CONFIRM_CALENDAR_REJECTED) {
            finish();
        }
    }

    private void doMakeReservation() {
        // Without a stored phone number, registration is started first. Its RESULT_OK comes back
        // through onReservationResult, which asks for confirmation again rather than posting right
        // away.
        if (!preferences.phone().exists()) {
            Intent intent = new Intent(this, RegistrationActivity_.class);
            startActivityForResult(intent, RESULT_SUBSCRIPTION);
            return;
        }

        // Show a progress dialog because the making the reservation requires a network call
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The progress dialog cannot be cancelled by the user, so it stays up until the request
        // listener dismisses it on success or failure.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Reservation reservation = new Reservation();
        reservation.dayDealId = deal.id;
        reservation.email = preferences.email().get();
        reservation.phoneNumber = preferences.phone().get();
        reservation.firstName = preferences.firstName().get();
        reservation.lastName = preferences.lastName().get();
        reservation.hour = hour;
        reservation.minute = minute;
        reservation.places = places;

        getSpiceManager().execute(new PostReservation.Request(reservation),
                new RequestListener<PostReservation.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                progressDialog.dismiss();

                // The progress dialog is dismissed first, even when the activity is finishing. No
                // new dialog is shown on a finishing activity.
                if (isFinishing()) {
                    return;
                }

                new AlertDialog.Builder(DealActivity.this, R.style.DialogTheme)
                        .setMessage(toErrorDisplayMessage(e))
                        .setPositiveButton(R.string.dialog_retry, (dialog, which) -> {
                            tracker.logRetryReservationEvent();
                            // Retry calls doMakeReservation again with the same stored hour,
                            // minute and places. It repeats the phone check and shows a new
                            // progress dialog.
                            doMakeReservation();
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            }

            @Override
            public void onRequestSuccess(PostReservation.Response response) {
                progressDialog.dismiss();

                // A null response is treated as a network error. Nothing is stored and no
                // navigation happens.
                if (response == null) {
                    new AlertDialog.Builder(DealActivity.this, R.style.DialogTheme)
                            .setMessage(R.string.network_error_message)
                            .setPositiveButton(R.string.dialog_ok, null)
                            .show();
                    return;
                }

                BookedReservation bookedReservation = new BookedReservation();
                bookedReservation.deal = deal;
                bookedReservation.cancelHash = response.cancelHash;
                bookedReservation.id = response.id;
                // The time and size are copied from the request that was sent. The server response
                // only supplies the id and the cancel hash.
                bookedReservation.hour = reservation.hour;
                bookedReservation.minute = reservation.minute;
                bookedReservation.places = reservation.places;
                bookedReservation.bookingTimestamp = System.currentTimeMillis();

                tracker.logReservationEvent();

                // The reservation is stored even when the activity is already finishing; only the
                // navigation below is skipped in that case.
                reservationManager.add(bookedReservation);

                if (!isFinishing()) {
                    goToReservationScreen(bookedReservation);
                }
            }
        });
    }

    void onDownloadMenuTap() {
        if (Utils.isBlank(deal.menuUrl)) {
            return;
        }

        tracker.logDownloadMenuEvent();

        Intent intent = new Intent(this, MenuViewActivity_.class);
        intent.putExtra("menuUrl", deal.menuUrl);
        startActivity(intent);
    }

    void onWebsiteTap() {
        if (Utils.isBlank(deal.website)) {
            return;
        }

        tracker.logGoToWebsiteEvent();

        String website = deal.website.startsWith("http") ? deal.website : "http://" + deal.website;

        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(website));
        startActivity(webIntent);
    }

    void onShareMenuItemTap() {
        tracker.logShareEvent();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        // The share text is filled from the restaurant id and the slugified deal name.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_deal_message,
            deal.restaurantId, Utils.slugify(deal.name)));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    void onShareMenuItemInject(MenuItem item) {
        // Sharing is hidden for a deal with no places left, and without a deal.
        item.setVisible(deal != null && deal.getSafeAvailablePlaces() > 0);
    }

    /**
     * Receives the result code from the registration screen, which is routed here by the
     * subclass's onActivityResult.
     */
    void onReservationResult(int result) {
        // The user cancelled the RegistrationActivity
        if (result != RESULT_OK) {
            return;
        }

        askReservationConfirmation();
    }

    private void goToReservationScreen(BookedReservation reservation) {
        // The ID of the reservation is saved so that the "Reservations" section can focus this
        // reservation in the view pager once the user goes to that section.
        preferences.edit()
                .reservationIdToFocus()
                .put(String.valueOf(reservation.id))
                .apply();

        Intent intent = new Intent(this, DrawerActivity_.class);

        // This flag prevents the user from being sent back to this activity by tapping the back
        // button after having returned to the search activity via the drawer.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens the drawer screen on its reservations item, where the saved reservation id is read
        // to focus the new booking.
        intent.putExtra("currentDrawerItemId", DrawerActivity.DRAWER_ID_RESERVATIONS);
        startActivity(intent);
    }
}
