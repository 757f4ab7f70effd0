/*
 * Two-step booking picker: a ViewPager shows a time selection page, then a places page for a deal,
 * and reports the chosen hour, minute and places through Listener. initComponents must run once
 * viewPager is bound and before setDealAndListener, since it creates both pages. Choosing a time
 * advances to the places page; choosing places hides the pager and calls the listener. Each page
 * change is logged to the tracker.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvefen.restolastminute.RestoTracker;
import com.fenvefen.restolastminute.b2c.api.Deal;

public class ReservationView extends LinearLayout {

    public ReservationView(Context context) {
        super(context);
    }

    public ReservationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReservationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReservationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    ViewPager viewPager;

    private TimeSelectionView timeView;
    private PlaceSelectionView placeView;
    private Adapter adapter;

    RestoTracker tracker;

    private int selectedHour;
    private int selectedMinute;
    private int selectedPlaces;

    interface Listener {
        void onReservation(int hour, int minute, int places);
    }

    void initComponents() {
        timeView = TimeSelectionView_.build(getContext());
        placeView = PlaceSelectionView_.build(getContext());
        adapter = new Adapter();
        viewPager.setAdapter(adapter);
    }

    void setDealAndListener(Deal deal, final Listener listener) {
        // Hour and minute are kept in fields until places are chosen, since the listener receives
        // all three at once.
        timeView.setDealAndListener(deal,  (hour, minute) -> {
            selectedHour = hour;
            selectedMinute = minute;
            viewPager.setCurrentItem(1, true);
            tracker.logPlacesScreen();
        });

        placeView.setDealAndListener(deal,  places -> {
            selectedPlaces = places;
            // Hiding also resets the pager to the time page, so the next showViewPager(true)
            // starts from step one.
            showViewPager(false);
            listener.onReservation(selectedHour, selectedMinute, selectedPlaces);
        });
    }

    void showViewPager(boolean show) {
        // Returns early when already in the requested state, so repeated calls neither reset the
        // page nor log the time screen twice.
        if (show == isViewPagerShowing()) {
            return;
        }
        viewPager.setCurrentItem(0);
        viewPager.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            tracker.logTimeScreen();
        }
    }

    boolean isViewPagerShowing() {
        return viewPager.getVisibility() == VISIBLE;
    }

    /**
     * False tells the caller to handle back itself, because the pager is hidden or already on the
     * time page. From the places page (1) it animates to 0, logs the time screen and returns true.
     */
    boolean goBackToPreviousViewPage() {
        if (!isViewPagerShowing()) {
            return false;
        }

        if (viewPager.getCurrentItem() == 0) {
            return false;
        }

        int previousPage = viewPager.getCurrentItem() - 1;
        viewPager.setCurrentItem(previousPage, true);
        if (previousPage == 0) {
            tracker.logTimeScreen();
        } else {
            tracker.logPlacesScreen();
        }
        return true;
    }

    /**
     * Both pages are built once in initComponents and handed out by position; getCount of 2 limits
     * positions to 0 and 1, and isViewFromObject compares identity because each page's key is the
     * view itself.
     */
    private class Adapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SelectionView view;
            if (position == 0) {
                view = timeView;
            } else if (position == 1) {
                view = placeView;
            } else {
                return null;
            }

            viewPager.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
