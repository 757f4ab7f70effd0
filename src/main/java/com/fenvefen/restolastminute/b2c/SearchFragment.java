/*
 * Lets the user search restaurants from the activity's search view and lists the results. onStart
 * attaches a query listener that, from four typed characters on, calls doReloadData with the last
 * known location. The request runs through the spice manager, and its success callback replaces
 * allRestaurants, which RestaurantAdapter reads row by row. searchText is shared between the
 * listener and that callback, so a response that arrives after the field dropped below three
 * characters is discarded. onStop detaches the listener.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenvefen.restolastminute.CuisineManager;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoActivity;
import com.fenvefen.restolastminute.RestoFragment;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.api.GetRestaurants;
import com.fenvefen.restolastminute.b2c.api.Restaurant;
import com.google.android.material.snackbar.Snackbar;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends RestoFragment {

  boolean dataLoadedOnce;

  /**
   * Current query, or null when the field holds fewer than three characters; it is sent with each
   * request and checked again when a response arrives.
   */
  String searchText;

  CuisineManager cuisineManager;

  /**
   * listView must already be bound, since the adapter is attached to it here.
   */
  void initComponents() {
    adapter = new RestaurantAdapter();
    listView.setAdapter(adapter);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Without a search view in the host activity there is nothing to listen to, so the fragment
    // stays idle.
    final RestoActivity activity = getRestoActivity();
    if (activity.getSearchView() == null) {
      return;
    }

    activity.getSearchView().setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        Utils.hideKeyboardFor(activity.getSearchView(), activity);
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Worked example: "pi" stores null, and "pizz" stores the text and sends a request. A
        // three-character entry is stored but sends nothing until a fourth character is typed.
        searchText = newText.length() < 3 ? null : newText;
        if (newText.length() > 3) {
          doReloadData(Utils.getLastKnownLocation(locationManager));
        }
        Log.d("search", " : " + newText);
        // Clearing the field shows the empty view at once; a response still in flight then sees a
        // null searchText and is dropped.
        if (newText.isEmpty()) {
          emptyContent();
        }
        return true;
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    RestoActivity activity = getRestoActivity();
    if (activity.getSearchView() == null) {
      return;
    }
    // Removing the listener stops text changes made while the fragment is stopped from starting
    // requests.
    activity.getSearchView().setOnQueryTextListener(null);
  }

  /**
   * Receives the search item from the options menu, binds it to the activity's search view and
   * sets the field's hint; it is skipped when the activity has no search view.
   */
  void onSearchMenuItemInject(MenuItem searchMenuItem) {
    final RestoActivity activity = getRestoActivity();
    if (activity.getSearchView() == null) {
      return;
    }

    activity.getSearchView().setHint(getString(R.string.search_field_hint));
    activity.getSearchView().setMenuItem(searchMenuItem);
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * allRestaurants is read on every call, so replacing the list and calling notifyDataSetChanged
   * is all a new result needs.
   */
  private class RestaurantAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return allRestaurants.size();
    }

    @Override
    public Restaurant getItem(int position) {
      return allRestaurants.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Restaurant restaurant = getItem(position);

      Context context = getContext();

      DealListItemView dealListItemView;
      // Deals of 40 percent or more get the large row: 40 picks the large view, and 39 the regular
      // one.
      boolean isBigRestaurant = restaurant.deal != null && restaurant.deal.percentage.intValue() >= 40;
      if (isBigRestaurant) {
        dealListItemView =
            DealListItemLargeView_.build(context);
      } else {
        dealListItemView =
            DealListItemView_.build(context);
      }

      dealListItemView.nameTextView.setText(restaurant.name);
      dealListItemView.addressTextView.setText(restaurant.buildZipCityString());

      dealListItemView.cuisineTextView.setText(restaurant.buildCuisineString(context));

      // Reset first so the badge stays hidden when the restaurant has no deal.
      dealListItemView.newDealImageView.setVisibility(View.INVISIBLE);
      if (restaurant.deal != null) {
        dealListItemView.newDealImageView.setVisibility(
            restaurant.deal.isNew() ? View.VISIBLE : View.INVISIBLE);
        boolean dealActive = restaurant.deal.isActive();

        // An active deal shows free places and discount; an inactive one swaps in the inactive
        // panel instead.
        if (dealActive) {

          dealListItemView.activeView.setVisibility(View.VISIBLE);
          dealListItemView.inactiveView.setVisibility(View.GONE);

          dealListItemView.placesTextView.setText(restaurant.deal.buildAvailablePlacesString(context));
          dealListItemView.discountTextView.setText(restaurant.deal.buildPercentageString(context, false));
        } else {
          dealListItemView.activeView.setVisibility(View.GONE);
          dealListItemView.inactiveView.setVisibility(View.VISIBLE);
        }
      } else {
        dealListItemView.placesAndDiscountView.setVisibility(View.GONE);
      }

      // Any pending load aimed at this image view is cancelled before the restaurant's picture is
      // requested for it.
      ImageLoader.getInstance().cancelDisplayTask(dealListItemView.dealImageView);
      ImageLoader.getInstance().displayImage(restaurant.pictureUrl, dealListItemView.dealImageView);

      return dealListItemView;
    }
  }

  LocationManager locationManager;

  ListView listView;

  View progressView;

  TextView textView;

  CoordinatorLayout coordinatorLayout;

  List<Restaurant> allRestaurants = new ArrayList<>();

  private RestaurantAdapter adapter;

  /**
   * Shows the spinner and sends one search request. With no location the request carries only the
   * query; otherwise latitude and longitude go with it.
   */
  private void doReloadData(Location l) {
    showLoading();
    GetRestaurants.Request request;

    if (l == null) {
      request = new GetRestaurants.Request(searchText);
    } else {
      request = new GetRestaurants.Request(l.getLatitude(), l.getLongitude(), searchText);
    }

    getSpiceManager().execute(request, new RequestListener<GetRestaurants.Response>() {
      @Override
      public void onRequestFailure(SpiceException spiceException) {
        // A failure leaves an indefinite snackbar whose retry action reads the last known location
        // again instead of reusing l.
        Snackbar.make(coordinatorLayout, toErrorDisplayMessage(spiceException), Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.snackbar_action_retry), view -> doReloadData(Utils.getLastKnownLocation(locationManager)))
            .show();
      }

      @Override
      public void onRequestSuccess(GetRestaurants.Response response) {
        // The field was emptied, or cut below three characters, while this query was loading
        if (searchText == null) {
          emptyContent();
          return;
        }
        // Keep at most three cuisines per restaurant
        for (Restaurant restaurant : response.restaurants) {
          // Lists of four or more are cut to a copy of their first three entries, so five cuisines
          // keep indexes 0 to 2; a list of three is left alone.
          if (restaurant.cuisines != null && restaurant.cuisines.size() >= 4) {
            restaurant.cuisines = new ArrayList<>(restaurant.cuisines.subList(0, 3));
          }
        }
        // The reference is replaced, not filled, so after this line allRestaurants is this
        // response's list.
        allRestaurants = response.restaurants;
        adapter.notifyDataSetChanged();
        showContent();
      }
    });
  }

  void showLoading() {
    listView.setVisibility(View.INVISIBLE);
    textView.setVisibility(View.INVISIBLE);
    progressView.setVisibility(View.VISIBLE);
  }

  /**
   * The empty text needs no hiding here, because showLoading, which every request runs first,
   * already hid it.
   */
  void showContent() {
    listView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.INVISIBLE);
  }

  void emptyContent() {
    listView.setVisibility(View.INVISIBLE);
    progressView.setVisibility(View.INVISIBLE);
    textView.setVisibility(View.VISIBLE);
  }

  /**
   * Opens the restaurant's page in the in-app web view, using an address built from its id and
   * slugified name, and a fixed title.
   */
  void listViewItemClicked(Restaurant restaurant) {
    Intent intent = new Intent(getContext(), WebViewActivity_.class);
    intent.putExtra("url", String.format("https://tabledeals.example/restaurants/%s/%s?webview=1", restaurant.id, Utils.slugify(restaurant.name)));
    intent.putExtra("title", "TableDeals");
    startActivity(intent);
  }
}
