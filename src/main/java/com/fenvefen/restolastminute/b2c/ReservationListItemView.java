/*
 * Base row view for a booked reservation: a LinearLayout whose constructors only pass through to
 * the platform, holding package-private references to the row's text fields, action views and ride
 * request button.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uber.sdk.android.rides.RideRequestButton;

public class ReservationListItemView extends LinearLayout {

    public ReservationListItemView(Context context) {
        super(context);
    }

    public ReservationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReservationListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReservationListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These stay null until a subclass binds them; ReservationListItemView_ fills all fourteen
     * from the reservation_list_item layout in its onViewChanged.
     */
    TextView timeTextView;
    TextView nameTextView;
    TextView cuisineTextView;
    TextView addressTextView;
    TextView discountTextView;
    TextView placesTextView;
    TextView reservationNumberTextView;
    PlacesAndDiscountView placesAndDiscountView;
    View calculateRouteView;
    View contactRestaurantView;
    View cancelReservationView;
    View shareView;
    View addToCalendarView;
    RideRequestButton uberRideRequestButton;
}
