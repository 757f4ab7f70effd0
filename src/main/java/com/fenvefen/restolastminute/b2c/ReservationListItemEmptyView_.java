/*
 * Builds the empty-state reservation row: the view inflates reservation_list_item_empty into
 * itself once, then stores the deal view and the ride request button in fields inherited from
 * ReservationListItemEmptyView. Every constructor registers the instance as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to bind the children. Instances made in code should come from a build method,
 * which runs onFinishInflate itself.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;
import com.uber.sdk.android.rides.RideRequestButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationListItemEmptyView_ extends ReservationListItemEmptyView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate call, so the layout is added only once even if the method
     * runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReservationListItemEmptyView_(Context context) {
        super(context);
        init_();
    }

    public ReservationListItemEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ReservationListItemEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ReservationListItemEmptyView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * The framework calls onFinishInflate only after inflating a view from XML, so each build
     * overload calls it directly; a view made with plain new has no children and null fields until
     * that call.
     */
    public static ReservationListItemEmptyView build(Context context) {
        ReservationListItemEmptyView_ instance = new ReservationListItemEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationListItemEmptyView build(Context context, AttributeSet attrs) {
        ReservationListItemEmptyView_ instance = new ReservationListItemEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationListItemEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ReservationListItemEmptyView_ instance = new ReservationListItemEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationListItemEmptyView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ReservationListItemEmptyView_ instance = new ReservationListItemEmptyView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.reservation_list_item_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is currently installed, so this
        // view's notifier is swapped in just for that call and the previous one is put back,
        // leaving the caller's notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves the field null; a view of another type under
        // uberRideRequestButton throws ClassCastException.
        dealView = hasViews.internalFindViewById(R.id.dealView);
        uberRideRequestButton = (RideRequestButton) hasViews.internalFindViewById(R.id.uberRideRequestButton);
    }

}
