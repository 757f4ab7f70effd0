/*
 * Fills DrawerActivity through the AndroidAnnotations runtime, injecting preferences, drawables,
 * the red colour, the event bus and the starting drawer id, then binding the layout's views.
 * onCreate runs init_ before the parent's onCreate, so the parent already sees preferences, and
 * then sets the drawer layout. The setContentView overrides notify this activity's own notifier,
 * whose listener is this activity. That listener binds the views and calls initComponents.
 * IntentBuilder_ starts the activity with an optional currentDrawerItemId extra.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.b2c.event.ProfileChangedEvent;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerActivity_ extends DrawerActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-class store behind BeanHolder; getBean gives null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * One key names both the intent extra and the saved-state entry.
     */
    public static final String CURRENT_DRAWER_ITEM_ID_EXTRA = "currentDrawerItemId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ and the parent onCreate run, so the listener
        // registered in init_ lands on it. The previous notifier is back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after all injection, is what leads through onViewChanged to
        // initComponents.
        setContentView(R.layout.drawer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new RestoPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        noProfileIcon = ContextCompat.getDrawable(this, R.drawable.circle_plus);
        defaultProfileIcon = ContextCompat.getDrawable(this, R.drawable.default_avatar);
        red = ContextCompat.getColor(this, R.color.red);
        eventBus = EventBus_.getInstance_(this);
        // Extras are read before the saved state, so a restored currentDrawerItemId overrides the
        // one in the launching intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so every call rebinds the views and
        // runs initComponents again.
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

    public static DrawerActivity_.IntentBuilder_ intent(Context context) {
        return new DrawerActivity_.IntentBuilder_(context);
    }

    public static DrawerActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DrawerActivity_.IntentBuilder_(fragment);
    }

    public static DrawerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DrawerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = hasViews.internalFindViewById(R.id.searchView);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        contentView = hasViews.internalFindViewById(R.id.contentView);
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
        initComponents();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, currentDrawerItemId keeps its value, which is DRAWER_ID_DEALS on a
            // first start.
            if (extras_.containsKey(CURRENT_DRAWER_ITEM_ID_EXTRA)) {
                currentDrawerItemId = extras_.getLong(CURRENT_DRAWER_ITEM_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra from the new intent; this only updates currentDrawerItemId and does
        // not change the drawer selection.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(CURRENT_DRAWER_ITEM_ID_EXTRA, currentDrawerItemId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Bundle.getLong gives 0, which is DRAWER_ID_DEALS, when the key is absent.
        currentDrawerItemId = savedInstanceState.getLong(CURRENT_DRAWER_ITEM_ID_EXTRA);
    }

    @Subscribe
    @Override
    public void refreshProfile(ProfileChangedEvent ev) {
        super.refreshProfile(ev);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DrawerActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DrawerActivity_.class);
        }

        /**
         * fragment.getActivity() supplies the context, so the fragment has to be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DrawerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DrawerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; any other context can only start the activity without a result.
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

        public DrawerActivity_.IntentBuilder_ currentDrawerItemId(long currentDrawerItemId) {
            // Uses the same string as CURRENT_DRAWER_ITEM_ID_EXTRA, so injectExtras_ picks the
            // value up.
            return super.extra("currentDrawerItemId", currentDrawerItemId);
        }

    }

}
