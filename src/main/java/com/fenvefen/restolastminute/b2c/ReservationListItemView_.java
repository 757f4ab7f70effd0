/*
 * Turns ReservationListItemView into a working reservation row by inflating reservation_list_item
 * into itself and binding every child reference the base class declares. Constructors register the
 * instance with a private OnViewChangedNotifier. onFinishInflate does the one-time inflation and
 * then fires that notifier, whose callback onViewChanged looks each view up by id through
 * internalFindViewById. Rows made in code must go through a build method so this sequence runs
 * before the fields are read.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenvefen.restolastminute.R;
import com.uber.sdk.android.rides.RideRequestButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationListItemView_ extends ReservationListItemView implements HasViews, OnViewChangedListener {

    /**
     * True after the first onFinishInflate call, so repeated calls from build and from the
     * framework never add the layout's children twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReservationListItemView_(Context context) {
        super(context);
        init_();
    }

    public ReservationListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ReservationListItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ReservationListItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Creates the row and immediately runs onFinishInflate, which the framework only calls after
     * XML inflation; without it the row stays empty and every field null.
     */
    public static ReservationListItemView build(Context context) {
        ReservationListItemView_ instance = new ReservationListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationListItemView build(Context context, AttributeSet attrs) {
        ReservationListItemView_ instance = new ReservationListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationListItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ReservationListItemView_ instance = new ReservationListItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationListItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ReservationListItemView_ instance = new ReservationListItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the root attaches the layout's children to this LinearLayout,
            // so findViewById on the row reaches them.
            inflate(getContext(), R.layout.reservation_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static register call targets the currently installed notifier, hence the swap: this
        // row's notifier receives the listener and the caller's notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a type mismatch only shows up as a ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, and the explicit casts throw if a
        // view of another type carries the id.
        timeTextView = (TextView) hasViews.internalFindViewById(R.id.timeTextView);
        nameTextView = (TextView) hasViews.internalFindViewById(R.id.nameTextView);
        cuisineTextView = (TextView) hasViews.internalFindViewById(R.id.cuisineTextView);
        addressTextView = (TextView) hasViews.internalFindViewById(R.id.addressTextView);
        placesTextView = (TextView) hasViews.internalFindViewById(R.id.placesTextView);
        discountTextView = (TextView) hasViews.internalFindViewById(R.id.discountTextView);
        reservationNumberTextView = (TextView) hasViews.internalFindViewById(R.id.reservationNumberTextView);
        placesAndDiscountView = (PlacesAndDiscountView) hasViews.internalFindViewById(R.id.placesAndDiscountView);
        calculateRouteView = hasViews.internalFindViewById(R.id.calculateRouteView);
        contactRestaurantView = hasViews.internalFindViewById(R.id.contactRestaurantView);
        cancelReservationView = hasViews.internalFindViewById(R.id.cancelReservationView);
        shareView = hasViews.internalFindViewById(R.id.shareView);
        addToCalendarView = hasViews.internalFindViewById(R.id.addToCalendarView);
        uberRideRequestButton = (RideRequestButton) hasViews.internalFindViewById(R.id.uberRideRequestButton);
    }

}
