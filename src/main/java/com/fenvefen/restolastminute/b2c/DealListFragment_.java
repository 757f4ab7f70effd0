/*
 * Wires the deal list fragment at runtime: it injects collaborators, binds views from the
 * deal_list layout, hooks up menu and click events, saves and restores filter state, and moves
 * view updates onto the main thread. The lifecycle drives it in order. onCreate runs init_ to
 * fetch the singletons and restore the bundle, and onCreateView inflates the layout. onViewCreated
 * fires the notifier, so onViewChanged binds the fields and calls initComponents, and
 * onDestroyView drops the view references. builder() returns a FragmentBuilder_ that creates this
 * subclass with its arguments attached.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenvefen.restolastminute.CuisineManager_;
import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker_;
import com.fenvefen.restolastminute.b2c.api.Deal;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealListFragment_ extends DealListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment as a listener on whichever notifier is current, so its own
        // notifier is swapped in around that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups in onViewChanged at
        // those times give null fields.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the deal_list layout when the parent creates no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.deal_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the fragment holds nothing from the destroyed hierarchy; the
        // next onViewChanged sets them again.
        contentView_ = null;
        textView = null;
        coordinatorLayout = null;
        listView = null;
        progressView = null;
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new RestoPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        eventBus = EventBus_.getInstance_(getActivity());
        dealManager = DealManager_.getInstance_(getActivity());
        cuisineManager = CuisineManager_.getInstance_(getActivity());
        tracker = RestoTracker_.getInstance_(getActivity());
        // Runs before super.onCreate, so the restored filter state is in place before the parent's
        // creation code runs.
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DealListFragment_.FragmentBuilder_ builder() {
        return new DealListFragment_.FragmentBuilder_();
    }

    /**
     * Beans are keyed by class, and a class that was never put gives null.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // Each row tap passes the adapter's item, cast to Deal, to listViewItemClicked.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    DealListFragment_.this.listViewItemClicked(((Deal) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Called last, after the fields are bound, because DealListFragment.initComponents sets
        // the adapter on listView.
        initComponents();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.deal_list_menu, menu);
        // The search and filter items go to the injection hooks before the parent sees the menu.
        onSearchMenuItemInject(menu.findItem(R.id.menuItemSearch));
        onFilterMenuItemInject(menu.findItem(R.id.menuItemFilter));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each known item is handled here and consumed by returning true; any other id falls
        // through to the parent.
        if (id == R.id.menuItemFilter) {
            onFilterMenuItemTap();
            return true;
        }
        if (id == R.id.menuItemAllDeals) {
            onAllDealsMenuItemTap(item);
            return true;
        }
        if (id == R.id.menuItemAvailableDeals) {
            onAvailableDealsMenuItemTap(item);
            return true;
        }
        if (id == R.id.menuItemBestDeals) {
            onBestDealsMenuItemTap(item);
            return true;
        }
        if (id == R.id.menuItemNewDeals) {
            onNewDealsMenuItemTap(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        savedInstanceState.putBoolean("dataLoadedOnce", dataLoadedOnce);
        savedInstanceState.putSerializable("filterType", filterType);
        savedInstanceState.putString("filterText", filterText);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // There is no bundle on a first creation, so the fields keep their initial values.
        if (savedInstanceState == null) {
            return ;
        }
        dataLoadedOnce = savedInstanceState.getBoolean("dataLoadedOnce");
        filterType = ((Deal.FilterType) savedInstanceState.getSerializable("filterType"));
        filterText = savedInstanceState.getString("filterText");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1000 go to the cuisine filter handler; the parent call
        // above has already seen every result.
        if (requestCode == 1000) {
            onCuisineFilterResult(resultCode);
        }
    }

    // Runs directly on the main thread, otherwise posts to it
    @Override
    void showLoading() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showLoading();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DealListFragment_.super.showLoading();
            }

        }
        , 0L);
    }

    @Override
    void showContent() {
        // Uses the same main thread check as showLoading: when called from another thread, the
        // parent's showContent is posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showContent();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DealListFragment_.super.showContent();
            }

        }
        , 0L);
    }

    @Override
    void refreshView() {
        // refreshView ends in notifyDataSetChanged, so a call from a background thread is posted
        // to the main thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshView();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                DealListFragment_.super.refreshView();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DealListFragment_.FragmentBuilder_, DealListFragment>
    {


        @Override
        public DealListFragment build() {
            // Always creates this generated subclass with the arguments gathered by the builder,
            // so injection and view binding apply.
            DealListFragment_ fragment_ = new DealListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
