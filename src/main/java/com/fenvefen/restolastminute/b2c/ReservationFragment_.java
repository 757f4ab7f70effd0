/*
 * Builds on ReservationFragment by reading the reservation from the arguments and injecting the
 * location manager, event bus, tracker and the calendar and reservation managers. Once the view
 * exists it binds the view fields and click listeners and then calls afterViews. Injection runs in
 * onCreate through init_, with this fragment's notifier installed, so onViewCreated can later bind
 * the views through onViewChanged. The three permission-gated methods use
 * permissionDispatcherCalled_: a call with the flag clear goes through the dispatcher's check, and
 * the call the dispatcher makes back, with the flag set, clears it and runs the body in the
 * superclass.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoTracker_;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationFragment_ extends ReservationFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration inside init_ attaches to this
        // fragment, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.reservation_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are nulled together with the content view, so stale views from a
        // destroyed hierarchy are not kept.
        calculateRouteView = null;
        coordinatorLayout = null;
        reservationView = null;
        reservationScrollView = null;
        reservationEmptyScrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read in onCreate, before onStart, so the reservation is set before the
        // first refresh and server check.
        injectFragmentArguments_();
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        eventBus = EventBus_.getInstance_(getActivity());
        tracker = RestoTracker_.getInstance_(getActivity());
        // The calendar manager is given this fragment as well as the activity.
        calendarManager = CalendarManager_.getInstance_(getActivity(), this);
        reservationManager = ReservationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null, and refreshView uses these
        // fields without checking.
        calculateRouteView = hasViews.internalFindViewById(R.id.calculateRouteView);
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        reservationView = hasViews.internalFindViewById(R.id.reservationView);
        reservationScrollView = hasViews.internalFindViewById(R.id.reservationScrollView);
        reservationEmptyScrollView = hasViews.internalFindViewById(R.id.reservationEmptyScrollView);
        View view_dealView = hasViews.internalFindViewById(R.id.dealView);
        View view_contactRestaurantView = hasViews.internalFindViewById(R.id.contactRestaurantView);
        View view_shareView = hasViews.internalFindViewById(R.id.shareView);
        View view_addToCalendarView = hasViews.internalFindViewById(R.id.addToCalendarView);
        if (view_dealView != null) {
            view_dealView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReservationFragment_.this.onDealClick();
                }
            });
        }
        if (calculateRouteView != null) {
            calculateRouteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReservationFragment_.this.onCalculateRouteClick();
                }
            });
        }
        if (view_contactRestaurantView != null) {
            view_contactRestaurantView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReservationFragment_.this.onContactRestaurantClick();
                }
            });
        }
        if (view_shareView != null) {
            view_shareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReservationFragment_.this.onShareClick();
                }
            });
        }
        if (view_addToCalendarView != null) {
            view_addToCalendarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReservationFragment_.this.onAddToCalendarClick();
                }
            });
        }
        // afterViews runs last, after every field is bound. onViewCreated precedes onStart, so the
        // formatter exists before the first refreshView.
        afterViews();
    }

    /**
     * This key is shared by the builder's reservation method and injectFragmentArguments_.
     */
    public static final String RESERVATION_ARG = "reservation";

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing bundle or key leaves reservation null, which shows the empty state and
            // skips the server check.
            if (args_.containsKey(RESERVATION_ARG)) {
                reservation = ((BookedReservation) args_.getSerializable(RESERVATION_ARG));
            }
        }
    }

    /**
     * Tells apart the first call, which must go through the dispatcher, from the dispatcher's call
     * back, which runs the real body.
     */
    private boolean permissionDispatcherCalled_;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If the flag is still set from an earlier call, the dispatcher's call back clears it and
        // runs the body. The reset below also clears the flag when the denial path was taken.
        ReservationFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        permissionDispatcherCalled_ = false;
    }

    @Override
    void doCalculateRoute() {
        // Trace with permission granted: the click goes to the dispatcher, which calls this
        // method; the flag is clear, so it is set and the dispatcher is called again; it calls
        // back with the flag set, which clears it and opens the map.
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            ReservationFragmentPermissionsDispatcher.doCalculateRouteWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = false;
            super.doCalculateRoute();
        }
    }

    @Override
    void doCallRestaurant() {
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            ReservationFragmentPermissionsDispatcher.doCallRestaurantWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = false;
            super.doCallRestaurant();
        }
    }

    @Override
    void createCalenderEvent() {
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            ReservationFragmentPermissionsDispatcher.createCalenderEventWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled_ = false;
            super.createCalenderEvent();
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReservationFragment> {

        @Override
        public ReservationFragment build() {
            ReservationFragment_ fragment_ = new ReservationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The reservation is stored as a Serializable under RESERVATION_ARG, and
         * injectFragmentArguments_ reads it back in onCreate.
         */
        public FragmentBuilder_ reservation(BookedReservation reservation) {
            args.putSerializable(RESERVATION_ARG, reservation);
            return this;
        }
    }
}
