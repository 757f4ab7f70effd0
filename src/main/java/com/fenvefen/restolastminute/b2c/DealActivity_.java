/*
 * Binds DealActivity to its layout, services and launch intent in the usual AndroidAnnotations
 * way. During onCreate it sets up preferences, the tracker, the reservation manager and the deal
 * (from extras, then from saved state), then sets the layout. Setting the layout triggers
 * onViewChanged, which looks up every view, attaches the click handlers and finally calls
 * initComponents. The options menu, the registration result and the saved state are wired back to
 * the parent's methods. The nested IntentBuilder_ starts the screen with a "deal" extra from an
 * activity, a context or either kind of fragment.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.androidmapsextensions.MapView;
import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker_;
import com.fenvefen.restolastminute.b2c.api.Deal;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealActivity_
  extends DealActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Key of the deal extra; it is the same "deal" string used by injectExtras_, the saved state and
   * IntentBuilder_.deal.
   */
  public final static String DEAL_EXTRA = "deal";

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
      // The notifier is swapped in while init_ and the parent's onCreate run, so that listeners
      // registered then (this activity in init_) land on this activity's notifier. The previous
      // notifier is put back afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
      init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // Setting the layout notifies onViewChanged, so initComponents runs only after the deal has
      // been injected and every view field has been assigned.
      setContentView(com.fenvefen.restolastminute.R.layout.deal);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
      // Unchecked cast; the caller's type must match the view that the id refers to.
      return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
      preferences = new RestoPreferences_(this);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
      eventBus = EventBus_.getInstance_(this);
      tracker = RestoTracker_.getInstance_(this);
      reservationManager = ReservationManager_.getInstance_(this);
      // Extras are read before the saved state is restored, so on recreation the saved deal
      // replaces the one from the intent.
      injectExtras_();
      restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      // Each setContentView variant notifies the listeners, so the views are bound again whichever
      // variant is used.
      onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
      super.setContentView(view);
      onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static DealActivity_.IntentBuilder_ intent(Context context) {
      return new DealActivity_.IntentBuilder_(context);
  }

  public static DealActivity_.IntentBuilder_ intent(Fragment fragment) {
      return new DealActivity_.IntentBuilder_(fragment);
  }

  public static DealActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
      return new DealActivity_.IntentBuilder_(fragment);
  }

    /**
     * Holds beans keyed by their class. getBean returns null for a class that was never put,
     * because HashMap.get does.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();


    @Override
    public <T>T getBean(Class<T> beanClass) {
        return ((T)beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

  @Override
  public void onViewChanged(HasViews hasViews) {
    searchView = ((MaterialSearchView) hasViews.internalFindViewById(R.id.searchView));
    activeView = ((View) hasViews.internalFindViewById(R.id.activeView));
    inactiveView = ((View) hasViews.internalFindViewById(R.id.inactiveView));
    websiteView = ((View) hasViews.internalFindViewById(R.id.websiteView));
    downloadMenuView = ((View) hasViews.internalFindViewById(R.id.downloadMenuView));
    mapView = ((MapView) hasViews.internalFindViewById(R.id.mapView));
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
    cuisinesTextView = ((TextView) hasViews.internalFindViewById(R.id.cuisinesTextView));
    addressTextView = ((TextView) hasViews.internalFindViewById(R.id.addressTextView));
    distanceTextView = ((TextView) hasViews.internalFindViewById(R.id.distanceTextView));
    descriptionTextView = ((TextView) hasViews.internalFindViewById(R.id.descriptionTextView));
    placesTextView = ((TextView) hasViews.internalFindViewById(R.id.placesTextView));
    discountTextView = ((TextView) hasViews.internalFindViewById(R.id.discountTextView));
    carImageView = ((ImageView) hasViews.internalFindViewById(R.id.carImageView));
    restaurantImageView = ((ImageView) hasViews.internalFindViewById(R.id.restaurantImageView));
    reservationView = ((ReservationView) hasViews.internalFindViewById(R.id.reservationView));
    placesAndDiscountView = ((PlacesAndDiscountView) hasViews.internalFindViewById(R.id.placesAndDiscountView));
    coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
    reservationButton = ((LinearLayout) hasViews.internalFindViewById(R.id.reservationButton));
    View view_downloadMenuImageButton = hasViews.internalFindViewById(R.id.downloadMenuImageButton);
    View view_websiteImageButton = hasViews.internalFindViewById(R.id.websiteImageButton);
    // The click targets are null-checked, so a layout that lacks one of these buttons simply gets
    // no handler for it.
    if (reservationButton!= null) {
      reservationButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View param_view) {
          onReservationTap();
        }

      }
      );
    }

    if (view_downloadMenuImageButton!= null) {
      view_downloadMenuImageButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View param_view) {
          onDownloadMenuTap();
        }

      }
      );
    }

    if (view_websiteImageButton!= null) {
      view_websiteImageButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View param_view) {
          onWebsiteTap();
        }

      }
      );
    }

    // Runs last, once the toolbar, map view and text views have all been assigned.
    initComponents();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(com.fenvefen.restolastminute.R.menu.deal_menu, menu);

        // Called right after inflation, so that the share item's visibility reflects whether the
        // deal still has places.
        onShareMenuItemInject(menu.findItem(R.id.menuItemShare));
        return super.onCreateOptionsMenu(menu);
    }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.menuItemShare) {
          onShareMenuItemTap();
          // Returning true marks the share tap as handled; other items go to the parent.
          return true;
      }
      return super.onOptionsItemSelected(item);
  }

  private void injectExtras_() {
      Bundle extras_ = getIntent().getExtras();
      // When there are no extras or no "deal" key, the current deal value is kept unchanged.
      if (extras_!= null) {
          if (extras_.containsKey("deal")) {
              this.deal = ((Deal) extras_.getSerializable("deal"));
          }
      }
  }

  @Override
  public void setIntent(Intent newIntent) {
      super.setIntent(newIntent);
      // A replacement intent is read again, so its deal replaces the current one; the views are
      // not repopulated here.
      injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // The deal and the chosen time and size are saved so that a booking in progress survives
      // recreation.
      outState.putSerializable("deal", deal);
      outState.putInt("hour", hour);
      outState.putInt("minute", minute);
      outState.putInt("places", places);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
      // Returns on first creation, leaving the deal that came from the extras.
      if (savedInstanceState == null) {
          return;
      }
      deal = ((Deal) savedInstanceState.getSerializable("deal"));
      hour = savedInstanceState.getInt("hour");
      minute = savedInstanceState.getInt("minute");
      places = savedInstanceState.getInt("places");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The literal 1 matches RESULT_SUBSCRIPTION, the code used to start registration. Results
      // for other codes are ignored here.
      if (requestCode == 1) {
          onReservationResult(resultCode);
      }
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<DealActivity_.IntentBuilder_>
  {

      private androidx.fragment.app.Fragment fragmentSupport_;
      private Fragment fragment_;

      public IntentBuilder_(Context context) {
          super(context, DealActivity_.class);
      }

      public IntentBuilder_(Fragment fragment) {
          super(fragment.getActivity(), DealActivity_.class);
          fragment_ = fragment;
      }

      public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
          super(fragment.getActivity(), DealActivity_.class);
          fragmentSupport_ = fragment;
      }

      @Override
      public PostActivityStarter startForResult(int requestCode) {
          // The starter is chosen in this order: support fragment, then framework fragment, then
          // the context as an activity. A context that is not an activity can only start the
          // screen, so no result comes back.
          if (fragmentSupport_!= null) {
              fragmentSupport_.startActivityForResult(intent, requestCode);
          } else {
              if (fragment_!= null) {
                  fragment_.startActivityForResult(intent, requestCode, lastOptions);
              } else {
                  if (context instanceof Activity) {
                      ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                  } else {
                      context.startActivity(intent, lastOptions);
                  }
              }
          }
          return new PostActivityStarter(context);
      }

      public DealActivity_.IntentBuilder_ deal(Deal deal) {
          // Stores the deal under the "deal" key that injectExtras_ reads.
          return super.extra("deal", deal);
      }

  }

}
