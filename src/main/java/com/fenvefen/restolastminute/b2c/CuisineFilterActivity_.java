/*
 * Makes CuisineFilterActivity usable as an activity by supplying its layout, preferences, event
 * bus and cuisine manager, and by sending the menu's done item to onDoneClick. onCreate registers
 * this activity on its own view-change notifier during init_. The setContentView call that follows
 * makes onViewChanged bind the toolbar and list view and then call afterViews. IntentBuilder_
 * starts the screen, asking for a result when it can.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.fenvefen.restolastminute.CuisineManager_;
import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CuisineFilterActivity_
    extends CuisineFilterActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects registered through putBean, keyed by class; lookups for a class that was never put
     * return null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only while init_ and super.onCreate run, so this activity
        // registers on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after init_, so afterViews runs with cuisineManager and preferences
        // already assigned.
        setContentView(R.layout.cuisine_filter);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (T) findViewById(viewId);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new RestoPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = EventBus_.getInstance_(this);
        // cuisineManager must be set here because onStart, which runs after onCreate, reads it
        // immediately.
        cuisineManager = CuisineManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload sends the notification, so the toolbar and list fields are
        // bound whichever overload is used.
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

    /**
     * Entry points for building the launch intent from a context, a platform fragment or a support
     * fragment.
     */
    public static CuisineFilterActivity_.IntentBuilder_ intent(Context context) {
        return new CuisineFilterActivity_.IntentBuilder_(context);
    }

    public static CuisineFilterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CuisineFilterActivity_.IntentBuilder_(fragment);
    }

    public static CuisineFilterActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new CuisineFilterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast, correct as long as putBean stored the bean under its own class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = ((MaterialSearchView) hasViews.internalFindViewById(R.id.searchView));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        // Called last so toolbar and listView are assigned before afterViews uses them.
        afterViews();
    }

    /**
     * Inflates the menu that holds the done item, then lets the parent class add its own items and
     * return whether the menu is shown.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cuisine_filter_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item is handled here; every other item goes to the parent class.
        switch (item.getItemId()) {
            case R.id.menuItemDone:
                onDoneClick();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CuisineFilterActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CuisineFilterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CuisineFilterActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CuisineFilterActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context. A
         * context that is not an Activity falls back to plain startActivity, so onDoneClick's
         * result would not come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is tied to the same context that launched the intent.
            return new PostActivityStarter(context);
        }

    }

}
