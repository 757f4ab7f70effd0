/*
 * Connects MenuViewActivity to the AndroidAnnotations runtime: it reads menuUrl from the intent
 * extras and saved state, binds the views once a content view is set, then runs afterViews.
 * onCreate swaps in this activity's notifier so that the listener registered in init_ is attached
 * to it, then restores the previous notifier. The later setContentView call triggers
 * onViewChanged. The nested IntentBuilder_ builds the launching intent and starts the activity
 * from a context or from either kind of fragment.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuViewActivity_
  extends MenuViewActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * This is the extra key for the URL; the builder's menuUrl method and onSaveInstanceState use
   * the same literal, so all three must stay equal.
   */
  public static final String MENU_URL_EXTRA = "menuUrl";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds beans by class for BeanHolder; getBean returns null for a class that was never put.
   */
  private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping the notifier first makes registerOnViewChangedListener in init_ attach this
    // activity to onViewChangedNotifier_; restoring it afterwards keeps the swap local to this
    // call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Because init_ runs first, eventBus and menuUrl are assigned before super.onCreate and before
    // the views are bound.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last fires onViewChanged, which binds the views and calls afterViews with
    // menuUrl already set.
    setContentView(R.layout.menu_view);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    eventBus = EventBus_.getInstance_(this);
    injectExtras_();
    // Saved state is read after the extras, so on re-creation the saved URL replaces the one from
    // the intent.
    restoreSavedInstanceState_(savedInstanceState);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies, so a later call rebinds the views and runs afterViews
    // again.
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

  public static MenuViewActivity_.IntentBuilder_ intent(Context context) {
    return new MenuViewActivity_.IntentBuilder_(context);
  }

  public static MenuViewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new MenuViewActivity_.IntentBuilder_(supportFragment);
  }

  public static MenuViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new MenuViewActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public <T> T getBean(Class<T> clazz) {
    return ((T) beans_.get(clazz));
  }

  @Override
  public <T> void putBean(Class<T> clazz, T bean) {
    beans_.put(clazz, bean);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    searchView = ((MaterialSearchView) hasViews.internalFindViewById(R.id.searchView));
    pdfView = ((PDFView) hasViews.internalFindViewById(R.id.pdfView));
    imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
    // afterViews is called after all three view fields are assigned, since it reads them.
    afterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    // With no extras, or no such key, menuUrl keeps its current value, which is null on a fresh
    // start.
    if (extras_!= null) {
      if (extras_.containsKey(MenuViewActivity_.MENU_URL_EXTRA)) {
        menuUrl = extras_.getString(MenuViewActivity_.MENU_URL_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // A replaced intent updates menuUrl, but only this field changes; the views keep what
    // afterViews loaded.
    injectExtras_();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("menuUrl", menuUrl);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return ;
    }
    // getString yields null when the key is absent, which afterViews treats as blank and finishes.
    menuUrl = savedInstanceState.getString("menuUrl");
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<MenuViewActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MenuViewActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's activity supplies the context, and the fragment is kept so that results
      // return to it.
      super(fragment.getActivity(), MenuViewActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), MenuViewActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Start order is the androidx fragment first, then the platform fragment, then an Activity
      // context; any other context starts the activity without a result, so requestCode is
      // dropped.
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

    public MenuViewActivity_.IntentBuilder_ menuUrl(String menuUrl) {
      return super.extra("menuUrl", menuUrl);
    }

  }

}
