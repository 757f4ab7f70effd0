/*
 * Subclass that wires up the search fragment. In onCreate, init_ looks up the location service,
 * event bus and cuisine manager, restores the saved query and turns on the options menu.
 * onViewCreated then fires the view notifier, whose onViewChanged callback binds the views and
 * calls initComponents. Its overrides of showLoading, showContent and emptyContent can be called
 * from any thread, and the static builder creates instances of this class.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenvefen.restolastminute.CuisineManager_;
import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.b2c.api.Restaurant;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_ extends SearchFragment implements BeanHolder, HasViews, OnViewChangedListener {

  private View contentView_;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The listener registration in init_ goes to whichever notifier is current, so this fragment's
    // notifier is swapped in around init_ and the previous one is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, when no content view is held.
    View view = contentView_;
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The deal_list layout is inflated only when the base class supplies no view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.deal_list, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // View references are dropped so the fragment holds no views from a destroyed hierarchy;
    // onViewChanged binds them again.
    super.onDestroyView();
    contentView_ = null;
    listView = null;
    progressView = null;
    textView = null;
    coordinatorLayout = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    eventBus = EventBus_.getInstance_(getActivity());
    cuisineManager = CuisineManager_.getInstance_(getActivity());
    // Restores the query before super.onCreate runs, so searchText survives recreation.
    restoreSavedInstanceState_(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged below, which binds the views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Views are looked up before initComponents, which attaches the adapter to listView.
    listView = hasViews.internalFindViewById(R.id.listView);
    progressView = hasViews.internalFindViewById(R.id.progressView);
    textView = (TextView) hasViews.internalFindViewById(R.id.textView);
    coordinatorLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout);
    if (listView != null) {
      // A row click takes the Restaurant from the adapter at the clicked position and hands it to
      // listViewItemClicked.
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          SearchFragment_.this.listViewItemClicked(((Restaurant) parent.getAdapter().getItem(position)));
        }
      });
    }
    initComponents();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    // The search menu is inflated first, so the search item exists when it is handed to the search
    // view.
    menuInflater.inflate(R.menu.search_menu, menu);
    onSearchMenuItemInject(menu.findItem(R.id.menuItemSearch));
    super.onCreateOptionsMenu(menu, menuInflater);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Only searchText and dataLoadedOnce are saved; the loaded restaurants are not, and must be
    // fetched again.
    savedInstanceState.putString("searchText", searchText);
    savedInstanceState.putBoolean("dataLoadedOnce", dataLoadedOnce);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    // A fresh start has no bundle and keeps the field defaults.
    if (savedInstanceState == null) {
      return;
    }
    searchText = savedInstanceState.getString("searchText");
    dataLoadedOnce = savedInstanceState.getBoolean("dataLoadedOnce");
  }

  @Override
  void showLoading() {
    // On the main thread the base method runs at once. From any other thread it is posted to the
    // UI thread with no delay, so it may run after this call returns.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showLoading();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SearchFragment_.super.showLoading();
        }
      }
      , 0L);
    }
  }

  @Override
  void showContent() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showContent();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SearchFragment_.super.showContent();
        }
      }
      , 0L);
    }
  }

  @Override
  void emptyContent() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.emptyContent();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          SearchFragment_.super.emptyContent();
        }
      }
      , 0L);
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchFragment> {

    @Override
    public SearchFragment build() {
      // The builder's arguments bundle is set on a new SearchFragment_, the class that holds all
      // the wiring above.
      SearchFragment_ fragment_ = new SearchFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
