/*
 * Base for fragments that list deals. It shows cached deals at once, fetches fresh ones from the
 * server around the last known location, and narrows them by filter type, search text and cuisine
 * choice. initComponents must run first, once preferences is set, because it creates the lists and
 * restores the saved filter type. reloadData fills allDeals from the deal manager's cache and then
 * from the network. Every change goes through applyFilter, which builds filteredDeals, and then
 * refreshView, which updates the filter icon and the empty-state text. The search listener is
 * attached in onStart and removed in onStop, and subclasses supply showContent and showLoading.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenvefen.restolastminute.CuisineManager;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoFragment;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.Deal;
import com.fenvefen.restolastminute.b2c.api.GetDeals;
import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.Stream;
import java8.util.stream.StreamSupport;

public abstract class AbstractDealListFragment extends RestoFragment {
    /**
     * Request code passed to startActivityForResult when the cuisine filter screen is opened.
     */
    private static final int RESULT_CUISINE_FILTER = 1000;
    DealManager dealManager;
    CuisineManager cuisineManager;
    TextView textView;
    CoordinatorLayout coordinatorLayout;
    RestoPreferences_ preferences;
    LocationManager locationManager;
    /**
     * allDeals holds every deal last loaded. filteredDeals is rebuilt from it by applyFilter and
     * is only replaced, never added to.
     */
    List<Deal> allDeals;
    List<Deal> filteredDeals;
    Deal.FilterType filterType = Deal.FilterType.ALL;
    /**
     * Null unless the search query has at least three characters.
     */
    String filterText;
    /**
     * Set once any deals have been shown. Until then the empty-state text stays hidden, and only
     * the first load shows the loading state.
     */
    boolean dataLoadedOnce;
    private boolean filterActive;
    /**
     * Tracks whether the "filter active" toast was shown, so a toast appears only when the filter
     * changes between on and off.
     */
    private boolean filterWarningShown;
    private MenuItem menuItemFilter;

    void initComponents() {
        // Both fields start out as the same empty list. Each is later swapped for a new list, so
        // they never share changes.
        allDeals = filteredDeals = new ArrayList<>();
        try {
            // With no stored value this falls back to ALL. A stored name that is no longer a
            // FilterType throws and is also reset to ALL.
            filterType = Deal.FilterType.valueOf(preferences.dealFilterType().getOr(Deal.FilterType.ALL.name()));
        } catch (IllegalArgumentException e) {
            filterType = Deal.FilterType.ALL;
        }
    }

    abstract void showContent();

    abstract void showLoading();

    @Override
    public void onStart() {
        super.onStart();
        RestoActivity activity = getRestoActivity();
        // An activity without a search view gets no listener, and search filtering is then never
        // applied.
        if (activity.getSearchView() == null) return;
        activity.getSearchView().setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the search view's default handling, because
                // filtering already happens as the user types.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Queries shorter than three characters clear the text filter. For example, "pi"
                // shows all deals, while "piz" filters them.
                filterText = text.length() < 3 ? null : text;
                applyFilter();
                refreshView();
                return true;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        RestoActivity activity = getRestoActivity();
        if (activity.getSearchView() == null) return;
        // Detaching stops query changes made while this fragment is stopped from re-filtering it.
        activity.getSearchView().setOnQueryTextListener(null);
    }

    private void applyFilter() {
        filterActive = false;
        Stream<Deal> stream = StreamSupport.stream(allDeals);
        // The type and text filters run only when the type is not ALL or some text is present.
        // Text alone with ALL still counts as an active filter.
        if (filterType != Deal.FilterType.ALL || !Utils.isBlank(filterText)) {
            if (filterType == Deal.FilterType.BEST || filterType == Deal.FilterType.AVAILABLE) {
                stream = stream.filter(Deal::isActive);
            } else if (filterType == Deal.FilterType.NEW) {
                stream = stream.filter(Deal::isNew);
            }
            if (!Utils.isBlank(filterText)) {
                stream = stream.filter(deal -> deal.matchesText(filterText));
            }
            if (filterType == Deal.FilterType.BEST) {
                // BEST sorts after filtering. Every other type keeps the order of allDeals, which
                // the network load sorts by distance.
                stream = stream.sorted(Deal::comparePercentageTo);
            }
            filterActive = true;
        }
        // The cuisine filter is checked on its own, so it applies together with any type or text
        // filter.
        if (cuisineManager.isFilterActive()) {
            stream = stream.filter(deal -> cuisineManager.matchesActiveCuisines(deal));
            filterActive = true;
        }
        filteredDeals = stream.collect(Collectors.toList());
        // Toasts appear only on a change of state. The first time a filter becomes active shows
        // the active message, repeated calls while still active show nothing, and turning every
        // filter off shows the inactive message once.
        if (!filterWarningShown && filterActive) {
            Toast.makeText(getContext(), R.string.cuisine_filter_active_message, Toast.LENGTH_SHORT)
                    .show();
            filterWarningShown = true;
        } else if (filterWarningShown && !filterActive) {
            Toast.makeText(getContext(), R.string.cuisine_filter_inactive_message,
                           Toast.LENGTH_SHORT).show();
            filterWarningShown = false;
        }
    }

    void refreshView() {
        if (menuItemFilter != null) {
            // The icon shows only the cuisine filter; type and search text do not change it.
            menuItemFilter.setIcon(
                    cuisineManager.isFilterActive() ? R.drawable.filter_active : R.drawable.filter_inactive);
        }
        // Before the first load nothing is shown. After it, an empty download shows the no-deals
        // message, a filter that excludes everything shows the filter message, and otherwise the
        // text is hidden.
        if (!dataLoadedOnce) {
            textView.setVisibility(View.INVISIBLE);
        } else if (allDeals.isEmpty()) {
            textView.setText(R.string.no_deals_message);
            textView.setVisibility(View.VISIBLE);
        } else if (filterActive && filteredDeals.isEmpty()) {
            textView.setText(R.string.no_deals_with_filter_message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    void reloadData() {
        // The location may be null, and doReloadData then asks for deals without coordinates.
        doReloadData(Utils.getLastKnownLocation(locationManager));
    }

    private void doReloadData(Location location) {
        if (!dataLoadedOnce) showLoading();
        List<Deal> deals = dealManager.list();
        // Cached deals are shown right away when present, but the network request below is still
        // sent to refresh them.
        if (!deals.isEmpty()) {
            allDeals = deals;
            dataLoadedOnce = true;
            applyFilter();
            refreshView();
            showContent();
        }
        GetDeals.Request request;
        if (location == null) {
            request = new GetDeals.Request();
        } else {
            request = new GetDeals.Request(location.getLatitude(), location.getLongitude());
        }
        getSpiceManager().execute(request, new RequestListener<GetDeals.Response>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Callbacks can arrive after the fragment is detached, when using its views or
                // resources would fail.
                if (!isAdded()) return;
                Snackbar.make(coordinatorLayout, toErrorDisplayMessage(spiceException),
                              Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.snackbar_action_retry),
                                   view -> reloadData())
                        .show();
            }

            @Override
            public void onRequestSuccess(GetDeals.Response response) {
                if (!isAdded()) return; // fragment is no longer attached to its activity
                for (Deal deal : response.deals) {
                    // Lists of four or more cuisines are cut to the first three. For example, five
                    // become three, while a list of exactly three is left alone. Copying into a
                    // new ArrayList keeps the result from being a view of the full list.
                    if (deal.cuisines == null || deal.cuisines.size() < 4) continue;
                    deal.cuisines = new ArrayList<>(deal.cuisines.subList(0, 3));
                }
                allDeals = response.deals;
                // Sorting before put means the cache, and so the next instant display, is in
                // distance order too.
                Collections.sort(allDeals, Deal::compareDistanceTo);
                dealManager.put(allDeals);
                dataLoadedOnce = true;
                applyFilter();
                refreshView();
                showContent();
            }
        });
    }

    void onFilterMenuItemTap() {
        // Any result is handled through onCuisineFilterResult.
        startActivityForResult(new Intent(getActivity(), CuisineFilterActivity_.class),
                               RESULT_CUISINE_FILTER);
    }

    void onSearchMenuItemInject(MenuItem item) {
        RestoActivity activity = getRestoActivity();
        if (activity.getSearchView() == null) return;
        activity.getSearchView().setHint(getString(R.string.find_deal));
        activity.getSearchView().setMenuItem(item);
    }

    void onFilterMenuItemInject(MenuItem item) {
        // The item is kept so refreshView can swap its icon, and refreshing now makes the icon
        // match the current cuisine filter.
        menuItemFilter = item;
        refreshView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The type initComponents read from the preferences, with its fallback for a stale name
        switch (filterType) {
            case ALL:
                menu.findItem(R.id.menuItemAllDeals).setChecked(true);
                break;
            case BEST:
                menu.findItem(R.id.menuItemBestDeals).setChecked(true);
                break;
            case NEW:
                menu.findItem(R.id.menuItemNewDeals).setChecked(true);
                break;
            case AVAILABLE:
                menu.findItem(R.id.menuItemAvailableDeals).setChecked(true);
                break;
        }
    }

    void onAllDealsMenuItemTap(MenuItem item) {
        item.setChecked(true);
        saveFilterAndRefresh(Deal.FilterType.ALL);
    }

    void onAvailableDealsMenuItemTap(MenuItem item) {
        item.setChecked(true);
        saveFilterAndRefresh(Deal.FilterType.AVAILABLE);
    }

    void onBestDealsMenuItemTap(MenuItem item) {
        item.setChecked(true);
        saveFilterAndRefresh(Deal.FilterType.BEST);
    }

    void onNewDealsMenuItemTap(MenuItem item) {
        item.setChecked(true);
        saveFilterAndRefresh(Deal.FilterType.NEW);
    }

    private void saveFilterAndRefresh(Deal.FilterType filter) {
        filterType = filter;
        // Persisted so initComponents, and onCreateOptionsMenu through it, read the same choice
        // after a restart.
        preferences.edit().dealFilterType().put(filter.name()).apply();
        // This re-filters the deals already loaded; no network request is made.
        applyFilter();
        refreshView();
    }

    void onCuisineFilterResult(int result) {
        // Only RESULT_OK re-runs the filter, which picks up the cuisine choice now held by
        // cuisineManager. A cancelled screen leaves the list as it was.
        if (result != Activity.RESULT_OK) return;
        applyFilter();
        refreshView();
    }
}
