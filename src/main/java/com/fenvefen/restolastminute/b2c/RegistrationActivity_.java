/*
 * Adds the wiring to the registration screen. Before super.onCreate it fills the preferences, the
 * phone region string, the event bus, the tracker and the nexmo field. Inflating the layout then
 * triggers onViewChanged, which binds the toolbar, form fields and input layouts, attaches the
 * Facebook, confirm and terms click handlers, and finally calls initComponents. onActivityResult
 * turns the PIN confirmation result (request code 1000) into savePreferencesAndFinish, and
 * onRequestPinError is moved onto the main thread before its dialog is shown. A nested builder
 * opens the screen from a context or from either fragment type.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.Nexmo_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker_;
import com.google.android.material.textfield.TextInputLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationActivity_ extends RegistrationActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: it reaches only listeners registered while it is current, which is
     * during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> __bean_cache__ = (new HashMap<>());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_'s listener registration attaches to it,
        // then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection comes before super.onCreate so that tracker, preferences and eventBus are set
        // before any superclass lifecycle code, including onStart's tracker call.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation fires onViewChanged, so initComponents runs here, after super.onCreate has
        // returned.
        setContentView(R.layout.registration);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new RestoPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read from a string resource, so the default parsing region follows the app's resource
        // configuration.
        phoneRegion = resources_.getString(R.string.phone_number_region);
        eventBus = EventBus_.getInstance_(this);
        nexmo = Nexmo_.getInstance_(this, null);
        tracker = RestoTracker_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every later setContentView call rebinds the fields and runs initComponents again.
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

    public static RegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new RegistrationActivity_.IntentBuilder_(context);
    }

    public static RegistrationActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RegistrationActivity_.IntentBuilder_(fragment);
    }

    public static RegistrationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RegistrationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored under that exact class.
        return ((T) __bean_cache__.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        __bean_cache__.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, so the layout must contain the
        // toolbar and edit texts that initComponents dereferences.
        searchView = ((MaterialSearchView) hasViews.internalFindViewById(R.id.searchView));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        lastNameEditText = ((EditText) hasViews.internalFindViewById(R.id.lastNameEditText));
        firstNameEditText = ((EditText) hasViews.internalFindViewById(R.id.firstNameEditText));
        emailEditText = ((EditText) hasViews.internalFindViewById(R.id.emailEditText));
        phoneEditText = ((EditText) hasViews.internalFindViewById(R.id.phoneEditText));
        lastNameInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.lastNameInputLayout));
        firstNameInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.firstNameInputLayout));
        emailInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.emailInputLayout));
        phoneInputLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.phoneInputLayout));
        {
            View view = hasViews.internalFindViewById(R.id.facebookButton);
            // A listener is attached only when its button exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onFacebookTap();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.confirmActivationCodeButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onConfirmTap();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.termsOfServiceButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onTermsAndConditionsLinkTap();
                    }

                }
                );
            }
        }
        // Runs only after every field and listener above has been assigned.
        initComponents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the Facebook login result path working, because the superclass
        // forwards every code other than the PIN one to the callback manager.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 equals RESULT_CONFIRM_PIN, the request code the superclass uses to start the
            // PIN screen.
            case 1000:
                // savePreferencesAndFinish ignores any result other than RESULT_OK, so a cancelled
                // PIN screen just returns to the form.
                savePreferencesAndFinish(resultCode);
                break;
            default:
                break;
        }
    }

    @Override
    void onRequestPinError(final Exception exception) {
        // Queues the dialog on the main thread with zero delay and an empty id, so it can be
        // reported from any thread; inside the task the superclass method is called directly, so
        // this override is not re-entered.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RegistrationActivity_.super.onRequestPinError(exception);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegistrationActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor, and startForResult uses it to
         * choose the launcher.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistrationActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RegistrationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is support fragment, then platform fragment, then Activity context;
            // a plain non-Activity context can only use startActivity, so the request code is
            // dropped and no result is delivered.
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
