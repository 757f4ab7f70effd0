/*
 * Adds the wiring to the location-permission prompt screen. onCreate first fills the preferences,
 * two HTML-parsed prompt texts and the event bus before the superclass runs, then inflates the
 * layout. Every setContentView variant fires the notifier, so onViewChanged binds the search view,
 * the two text views and the button click, then calls afterViews. onPermissionGranted goes to the
 * permissions dispatcher on its first call and to the superclass when entered again, and a boolean
 * flag records which pass is current. A nested builder creates intents that open this screen from
 * a context or from either fragment type.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.widget.TextView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PromptLocationPermissionActivity_ extends PromptLocationPermissionActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: only listeners registered while it is the current notifier, which is
     * during init_, are called when setContentView notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True between handing a grant request to the dispatcher and either re-entering
     * onPermissionGranted or receiving a permission result.
     */
    private boolean permissionDispatcherCalled;
    private final Map<Class<?>, Object> __bean_cache__ = (new HashMap<>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so that registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so that preferences, the texts and eventBus are
        // already set when superclass lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation goes through the overridden setContentView, which binds the views and ends in
        // afterViews, so view fields are still null during super.onCreate.
        setContentView(R.layout.prompt_location_permission);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type for an id fails with
        // ClassCastException where onViewChanged assigns it.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new RestoPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both prompt strings are parsed from HTML into styled text once at creation, not on each
        // view bind.
        text1 = Html.fromHtml(resources_.getString(R.string.location_permission_prompt_text1));
        text2 = Html.fromHtml(resources_.getString(R.string.location_permission_prompt_text2));
        eventBus = EventBus_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each inflation means any later setContentView call rebinds the fields to
        // the new hierarchy and runs afterViews again.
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

    public static PromptLocationPermissionActivity_.IntentBuilder_ intent(Context context) {
        return new PromptLocationPermissionActivity_.IntentBuilder_(context);
    }

    public static PromptLocationPermissionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PromptLocationPermissionActivity_.IntentBuilder_(fragment);
    }

    public static PromptLocationPermissionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PromptLocationPermissionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored; keys are exact Class objects, so a subclass does
        // not match its parent's entry.
        return ((T) __bean_cache__.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        __bean_cache__.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only the button lookup is checked
        // for null before use.
        searchView = ((MaterialSearchView) hasViews.internalFindViewById(R.id.searchView));
        textView1 = ((TextView) hasViews.internalFindViewById(R.id.textView1));
        textView2 = ((TextView) hasViews.internalFindViewById(R.id.textView2));
        {
            View view = hasViews.internalFindViewById(R.id.button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        buttonClick();
                    }

                }
                );
            }
        }
        // Runs last, so afterViews can rely on every field and the click listener being set.
        afterViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher gets the result after the superclass has handled it.
        PromptLocationPermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // Clearing the flag lets the next onPermissionGranted call start a fresh pass through the
        // dispatcher.
        permissionDispatcherCalled = false;
    }

    @Override
    void onPermissionGranted() {
        // Two-pass re-entry: with the flag clear, the flag is set and the call goes to the
        // dispatcher; a call made while the flag is set clears it and runs the superclass grant
        // logic. For example, the first call sets the flag to true and goes to the dispatcher, and
        // re-entry sees true, sets it to false and calls super.onPermissionGranted().
        if (!permissionDispatcherCalled) {
            permissionDispatcherCalled = true;
            PromptLocationPermissionActivityPermissionsDispatcher.onPermissionGrantedWithPermissionCheck(this);
        } else {
            permissionDispatcherCalled = false;
            super.onPermissionGranted();
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PromptLocationPermissionActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor, and startForResult uses it to
         * choose who launches the screen.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PromptLocationPermissionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PromptLocationPermissionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PromptLocationPermissionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is support fragment, then platform fragment, then Activity context;
            // a plain non-Activity context can only use startActivity, so the request code is
            // dropped and no result comes back.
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

    }

}
