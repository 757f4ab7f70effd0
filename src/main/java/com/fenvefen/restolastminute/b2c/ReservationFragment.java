/*
 * Shows the user's single booked reservation, or an empty state when there is none, and offers
 * actions on it: cancel, route, call, share, add to calendar and open deals. The views, managers
 * and the reservation field are assigned from outside, by a subclass and the fragment arguments.
 * onStart redraws from the local copy and then asks the server; a 404 or a null body drops the
 * reservation locally. The route, call and calendar actions go through
 * ReservationFragmentPermissionsDispatcher, which calls back the matching do method or the denial
 * handler.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoFragment;
import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.fenvefen.restolastminute.b2c.api.Deal;
import com.fenvefen.restolastminute.b2c.api.DeleteReservation;
import com.fenvefen.restolastminute.b2c.api.GetReservation;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.uber.sdk.android.rides.RideParameters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class ReservationFragment extends RestoFragment {

    View calculateRouteView;

    CoordinatorLayout coordinatorLayout;

    ReservationListItemView reservationView;

    ScrollView reservationScrollView;

    ScrollView reservationEmptyScrollView;

    CalendarManager calendarManager;

    LocationManager locationManager;

    RestoTracker tracker;

    ReservationManager reservationManager;

    /**
     * Null means nothing is booked, and refreshView then shows the empty scroll view. The click
     * handlers read reservation.deal directly and expect it to be non-null.
     */
    BookedReservation reservation;

    /**
     * Assigned in afterViews. refreshView needs it whenever a reservation is shown, so afterViews
     * must run before the first refresh.
     */
    private DateFormat timeFormatter;

    void afterViews() {
        // The pattern comes from the time_format string resource and is applied in the device's
        // default locale.
        timeFormatter = new SimpleDateFormat(getString(R.string.time_format), Locale.getDefault());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The locally held reservation is drawn at once, before the server check below can change
        // it.
        refreshView();
        tracker.logMyReservationsScreen();
        // Without a reservation id there is nothing to verify on the server.
        if (reservation == null) {
            return;
        }
        getSpiceManager().execute(new GetReservation.Request(reservation.id), new RequestListener<GetReservation.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // The callback can arrive after the fragment has been detached, when its views and
                // resources are not usable.
                if (!isAdded()) {
                    return;
                }

                // Only a client error with status 404 counts as "reservation gone". Being offline,
                // getting a server error, or getting a client error such as 403 keeps the local
                // copy.
                if (!(e instanceof NetworkException)) {
                    return;
                }

                if (!(e.getCause() instanceof HttpClientErrorException)) {
                    return;
                }

                HttpStatus statusCode = ((HttpClientErrorException) e.getCause()).getStatusCode();
                if (HttpStatus.NOT_FOUND != statusCode) {
                    return;
                }

                // The reservation is removed from the manager before the field is cleared, because
                // remove needs the object, and the refresh then switches to the empty view.
                reservationManager.remove(reservation);
                reservation = null;
                refreshView();
            }

            @Override
            public void onRequestSuccess(GetReservation.Response response) {
                if (!isAdded()) {
                    return;
                }

                // A null body is handled like a 404. A non-null response leaves the local
                // reservation as it was and does not merge the returned data.
                if (response == null) {
                    reservationManager.remove(reservation);
                    reservation = null;
                    refreshView();
                }
            }
        });
    }

    private void refreshView() {
        // The method is also reached from asynchronous callbacks; when the fragment is not
        // attached, getString and getContext cannot be used.
        if (!isAdded()) {
            return;
        }

        if (reservation == null) {
            reservationEmptyScrollView.setVisibility(View.VISIBLE);
            reservationScrollView.setVisibility(View.GONE);
        } else {
            reservationEmptyScrollView.setVisibility(View.GONE);
            reservationScrollView.setVisibility(View.VISIBLE);
            Deal deal = reservation.deal;
            Context context = getContext();
            reservationView.timeTextView.setText(timeFormatter.format(reservation.getTime()));
            reservationView.nameTextView.setText(deal.name);
            reservationView.addressTextView.setText(deal.buildAddressString(context));
            reservationView.cuisineTextView.setText(deal.buildCuisineString(context));
            reservationView.placesTextView.setText(String.valueOf(reservation.places));
            reservationView.reservationNumberTextView.setText(getString(R.string.reservation_number, String.valueOf(reservation.id)));
            reservationView.discountTextView.setText(deal.buildPercentageString(context, false));
            // Sharing is offered only while the deal still has more than zero available places.
            reservationView.shareView.setVisibility(deal.getSafeAvailablePlaces() > 0
                    ? View.VISIBLE
                    : View.GONE);

            // Cancelling needs the cancel hash, which DeleteReservation sends, so a blank hash
            // hides the cancel option.
            if (Utils.isBlank(reservation.cancelHash)) {
                reservationView.cancelReservationView.setVisibility(View.GONE);
            } else {
                reservationView.cancelReservationView.setVisibility(View.VISIBLE);
                // Only the "yes" button starts the cancellation; "no" has a null listener and just
                // closes the dialog.
                reservationView.cancelReservationView.setOnClickListener(view -> new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                        .setMessage(R.string.confirm_cancel_message)
                        .setNegativeButton(R.string.dialog_no, null)
                        .setPositiveButton(R.string.dialog_yes, (dialogInterface, i) -> doCancelReservation())
                        .show());
            }

            // The ride button's drop-off is set to the restaurant's coordinates, name and
            // formatted address.
            RideParameters rideParameters = new RideParameters.Builder()
                    .setDropoffLocation(deal.latitude, deal.longitude, deal.name, deal.buildAddressString(getContext()))
                    .build();
            reservationView.uberRideRequestButton.setRideParameters(rideParameters);
        }
    }

    private void doCancelReservation() {
        // The dialog cannot be cancelled, so it blocks the screen until a callback dismisses it.
        // Both callbacks dismiss it before the isAdded check, so it is closed even if the fragment
        // has been detached.
        final ProgressDialog dialog = new ProgressDialog(getContext(), R.style.DialogTheme);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();

        getSpiceManager().execute(new DeleteReservation.Request(reservation.cancelHash), new RequestListener<DeleteReservation.Response>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }

                new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                        .setMessage(R.string.network_error_message)
                        .setPositiveButton(R.string.dialog_ok, null)
                        .show();
            }

            @Override
            public void onRequestSuccess(DeleteReservation.Response response) {
                dialog.dismiss();
                // The local removal happens even when the fragment is detached, so the stored
                // reservation matches the server; only the view update and the toast need the
                // fragment attached.
                reservationManager.remove(reservation);
                reservation = null;
                if (!isAdded()) {
                    return;
                }

                refreshView();
                Toast.makeText(getContext(), R.string.cancel_successful_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The cast assumes the host activity is a DrawerActivity; another host would throw
     * ClassCastException.
     */
    void onDealClick() {
        ((DrawerActivity) getRestoActivity()).switchSelection(DrawerActivity.DRAWER_ID_DEALS);
    }

    void onCalculateRouteClick() {
        ReservationFragmentPermissionsDispatcher.doCalculateRouteWithPermissionCheck(this);
    }

    void doCalculateRoute() {
        // The destination is passed as "lat,lng"; for example, a deal at 48.85 and 2.35 gives
        // daddr=48.85,2.35.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + reservation.deal.latitude + "," + reservation.deal.longitude));
        startActivity(intent);
    }

    /**
     * Called when the location permissions are refused.
     */
    void doNotCalculateRoute() {
        new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                .setMessage(R.string.location_permission_required)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    void onContactRestaurantClick() {
        // The tap is logged before the permission check, so it is tracked even if the permission
        // is refused.
        tracker.logCallRestaurantEvent();
        ReservationFragmentPermissionsDispatcher.doCallRestaurantWithPermissionCheck(this);
    }

    void doCallRestaurant() {
        // ACTION_CALL dials straight away, without a dialer screen, which is why it needs
        // CALL_PHONE and a confirmation first.
        new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                .setMessage(getString(R.string.confirm_phone_call, reservation.deal.name))
                .setNegativeButton(R.string.dialog_no, null)
                .setPositiveButton(R.string.dialog_yes, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    String uri = "tel:" + reservation.deal.phone;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                })
                .show();
    }

    void onPhonePermissionDenied() {
        new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                .setMessage(R.string.phone_permission_required)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    void onShareClick() {
        tracker.logShareEvent();
        Deal deal = reservation.deal;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
        // The share text is the share_deal_message format filled with the device language code and
        // the deal id.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_deal_message,
                Locale.getDefault().getLanguage(), deal.id));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }

    void onAddToCalendarClick() {
        // The permission check runs only after the user confirms, so refusing the dialog never
        // triggers a permission prompt.
        new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                .setMessage(R.string.add_reservation_to_calendar_confirmation_message)
                .setNegativeButton(R.string.dialog_no, null)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) ->
                        ReservationFragmentPermissionsDispatcher.createCalenderEventWithPermissionCheck(ReservationFragment.this))
                .show();
    }

    void createCalenderEvent() {
        // This can be reached from a permission result after the fragment has been detached.
        if (!isAdded()) {
            return;
        }

        tracker.logCalendarEvent();
        // The toast reports whether the calendar manager managed to write the event.
        boolean success = calendarManager.createCalenderEvent(reservation);
        int messageId = success
                ? R.string.reservation_added_to_calendar
                : R.string.reservation_not_added_to_calendar;
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    void onCalendarPermissionsDenied() {
        // This guard is needed for the same reason as in createCalenderEvent: the permission
        // result can arrive after detach.
        if (!isAdded()) {
            return;
        }

        new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                .setMessage(R.string.no_calendar_event_message)
                .setPositiveButton(R.string.ok_button_label, null)
                .show();
    }
}
