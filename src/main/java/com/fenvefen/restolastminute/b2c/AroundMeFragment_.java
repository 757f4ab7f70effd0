/*
 * Wires the map fragment into the Android lifecycle. It injects preferences, system services and
 * shared managers, binds views, saves and restores filter state, maps menu items and activity
 * results to base class handlers, and puts a permission gate in front of locateMe. onCreate runs
 * init_, and onViewCreated then notifies onViewChanged, which binds the text, coordinator and map
 * views and calls initComponents. A boolean flag in locateMe tells an outside call, which goes
 * through the permission dispatcher, apart from the dispatcher's own call back, which runs the
 * real location code.
 */
package com.fenvefen.restolastminute.b2c;

import android.view.Menu;
import android.view.MenuInflater;

import com.fenvefen.restolastminute.CuisineManager_;
import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker_;
import com.fenvefen.restolastminute.b2c.api.Deal;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;

public final class AroundMeFragment_
        extends AroundMeFragment
        implements BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Receives the registration made in init_ and is notified in onViewCreated.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ =
            new org.androidannotations.api.view.OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    /**
     * True while a locateMe call is inside the permission dispatcher; cleared when the call
     * re-enters or when a permission result arrives.
     */
    private boolean permissionDispatcherCalled_;
    private android.view.View contentView_;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The notifier is swapped while init_ runs, so the static registration there lands on this
        // fragment's own notifier; the previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier =
                org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int resId) {
        // Returns null before the view is created or after it is destroyed.
        return (contentView_ == null ? null : (T) contentView_.findViewById(resId));
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater,
                                          android.view.ViewGroup container,
                                          android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only if the base class produced no view.
            contentView_ = inflater.inflate(R.layout.around_me, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first because it still calls mapView.onDestroy; the fields are cleared only
        // afterwards.
        super.onDestroyView();
        contentView_ = null;
        textView = null;
        coordinatorLayout = null;
        mapView = null;
    }

    private void init_(android.os.Bundle savedInstanceState) {
        this.preferences = new RestoPreferences_(getActivity());
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.locationManager = ((android.location.LocationManager) getActivity().getSystemService("location"));
        this.eventBus = EventBus_.getInstance_(getActivity());
        this.dealManager = DealManager_.getInstance_(getActivity());
        this.cuisineManager = CuisineManager_.getInstance_(getActivity());
        this.tracker = RestoTracker_.getInstance_(getActivity());
        // Restoring here, before any view exists, puts the saved filter state in place before
        // onViewChanged calls initComponents.
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AroundMeFragment_.FragmentBuilder_ builder() {
        return new AroundMeFragment_.FragmentBuilder_();
    }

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
        textView = (android.widget.TextView) hasViews.internalFindViewById(R.id.textView);
        coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout);
        mapView = (com.androidmapsextensions.MapView) hasViews.internalFindViewById(R.id.mapView);
        // Views are bound first because initComponents calls into mapView.
        initComponents();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.deal_list_menu, menu);
        onSearchMenuItemInject(menu.findItem(R.id.menuItemSearch));
        onFilterMenuItemInject(menu.findItem(R.id.menuItemFilter));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menuItemFilter) {
            onFilterMenuItemTap();
            return true;
        }
        if (itemId == R.id.menuItemAllDeals) {
            onAllDealsMenuItemTap(item);
            return true;
        }
        if (itemId == R.id.menuItemAvailableDeals) {
            onAvailableDealsMenuItemTap(item);
            return true;
        }
        if (itemId == R.id.menuItemBestDeals) {
            onBestDealsMenuItemTap(item);
            return true;
        }
        if (itemId == R.id.menuItemNewDeals) {
            onNewDealsMenuItemTap(item);
            return true;
        }
        if (itemId == R.id.menuItemLocateMe) {
            // Goes through the overriding locateMe, so the permission check runs.
            locateMe();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match restoreSavedInstanceState_; a missing filterType key restores as
        // null.
        savedInstanceState.putBoolean("dataLoadedOnce", dataLoadedOnce);
        savedInstanceState.putSerializable("filterType", filterType);
        savedInstanceState.putString("filterText", filterText);
    }

    private void restoreSavedInstanceState_(android.os.Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        dataLoadedOnce = savedInstanceState.getBoolean("dataLoadedOnce");
        filterType = ((Deal.FilterType) savedInstanceState.getSerializable("filterType"));
        filterText = savedInstanceState.getString("filterText");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1000 go to the cuisine filter; other codes only reach super.
        if (requestCode == (1000)) {
            onCuisineFilterResult(resultCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AroundMeFragmentPermissionsDispatcher.onRequestPermissionsResult(AroundMeFragment_.this, requestCode, grantResults);
        // The flag is cleared after every result, including a denial, so the next locateMe checks
        // permissions again.
        permissionDispatcherCalled_ = false;
    }

    @Override
    void locateMe() {
        if (!this.permissionDispatcherCalled_) {
            this.permissionDispatcherCalled_ = true;
            AroundMeFragmentPermissionsDispatcher.locateMeWithPermissionCheck(AroundMeFragment_.this);
        } else {
            this.permissionDispatcherCalled_ = false;
            super.locateMe();
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, AroundMeFragment> {

        @Override
        public AroundMeFragment build() {
            // Each build creates a new instance and attaches the builder's arguments.
            AroundMeFragment_ fragment_ = new AroundMeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
