/*
 * Fragment with a tab bar over a two-page pager. Page 0 shows the most recent reservation, which
 * is read from ReservationManager in afterInject, and page 1 shows the FAQ. In afterViews the
 * pager gets its adapter, the tabs are bound to it, and any pending focus request stored in the
 * preferences is consumed.
 */
package com.fenvefen.restolastminute.b2c;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoFragment;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.google.android.material.tabs.TabLayout;

/**
 * Reservations entry of the drawer: a tab with today's reservation and a tab with the FAQ.
 */
public class ReservationTabsFragment extends RestoFragment {

    /**
     * Position of the reservation page, and any other position gets the FAQ page.
     */
    private static final int TAB_RESERVATION = 0;

    RestoPreferences_ preferences;

    ReservationManager reservationManager;

    TabLayout tabLayout;

    ViewPager viewPager;

    BookedReservation reservation;

    void afterInject() {
        reservation = reservationManager.getMostRecentReservation();
    }

    void afterViews() {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == TAB_RESERVATION) {
                    // reservation can be null when there is none, and it is passed on as it is.
                    return new ReservationFragment_.FragmentBuilder_().reservation(reservation).build();
                }
                return new ReservationFaqFragment_.FragmentBuilder_().build();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == TAB_RESERVATION ? R.string.reservation_tab : R.string.faq_tab);
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // a reservation just made opens on its tab
        if (reservation != null && preferences.reservationIdToFocus().get().equals(String.valueOf(reservation.id))) {
            viewPager.setCurrentItem(TAB_RESERVATION);
        }
        // The id is removed whether or not it matched, so a stale id cannot switch tabs on a later
        // visit.
        preferences.edit().reservationIdToFocus().remove().apply();
    }
}
