/*
 * Makes ConfirmPinActivity usable as an activity by wiring up its layout, shared objects and
 * launch extras. During onCreate, init_ creates preferences, the event bus and nexmo, reads the
 * intent extras and restores saved fields. The setContentView call that follows triggers
 * onViewChanged, which finds the views, attaches click and text listeners and then calls
 * initComponents. The class also moves the delayed refresh and the error dialog onto
 * UiThreadExecutor, saves four state fields, and provides IntentBuilder_ to start the screen with
 * an expected code and a phone number.
 */
package com.fenvefen.restolastminute.b2c;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.Nexmo_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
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

public final class ConfirmPinActivity_ extends ConfirmPinActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys. IntentBuilder_ and onSaveInstanceState use the same literal strings, so all of
     * them must stay in step.
     */
    public final static String EXPECTED_CODE_EXTRA = "expectedCode";

    public final static String CANONICAL_PHONE_EXTRA = "canonicalPhone";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Objects registered through putBean, keyed by class; getBean returns null for any class that
     * was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only around init_ and super.onCreate, so the
        // registerOnViewChangedListener call in init_ attaches this activity to it. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after init_, so onViewChanged, and therefore initComponents, already
        // sees preferences, nexmo and the extras.
        setContentView(R.layout.confirm_pin);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (T) findViewById(viewId);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new RestoPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = EventBus_.getInstance_(this);
        nexmo = Nexmo_.getInstance_(this, null);
        // Extras are read before saved state is restored, so saved values of expectedCode and
        // canonicalPhone replace the ones from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload sends the notification, so the view fields are bound again
        // whichever overload is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building the launch intent from a context, a platform fragment or a support
     * fragment.
     */
    public static ConfirmPinActivity_.IntentBuilder_ intent(final Context context) {
        return new ConfirmPinActivity_.IntentBuilder_(context);
    }

    public static ConfirmPinActivity_.IntentBuilder_ intent(final android.app.Fragment fragment) {
        return new ConfirmPinActivity_.IntentBuilder_(fragment);
    }

    public static ConfirmPinActivity_.IntentBuilder_ intent(final androidx.fragment.app.Fragment fragment) {
        return new ConfirmPinActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(final Class<T> clazz) {
        // Unchecked cast: the value comes from a map keyed by the same class that putBean used.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(final Class<T> clazz, final T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        searchView = (MaterialSearchView) hasViews.internalFindViewById(R.id.searchView);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        codeInput = ((EditText) hasViews.internalFindViewById(R.id.codeInput));
        resendActivationCodeButton = ((TextView) hasViews.internalFindViewById(R.id.resendActivationCodeButton));
        // The confirm button is not kept in a field; it only gets a click listener. Each listener
        // is skipped when the layout has no such view.
        View view_confirmActivationCodeButton = hasViews.internalFindViewById(R.id.confirmActivationCodeButton);
        if (view_confirmActivationCodeButton!= null) {
            view_confirmActivationCodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    ConfirmPinActivity_.this.onConfirmTap();
                }

            }
            );
        }
        if (resendActivationCodeButton!= null) {
            resendActivationCodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    ConfirmPinActivity_.this.onResendCodeTap();
                }

            }
            );
        }
        // codeInput is looked up again as a TextView so the watcher can pass the view to
        // afterTextChanged, which uses it to hide the keyboard.
        final TextView view_codeInput = ((TextView) hasViews.internalFindViewById(R.id.codeInput));
        if (view_codeInput != null) {
            view_codeInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    ConfirmPinActivity_.this.afterTextChanged(view_codeInput, s);
                }
            }
            );
        }
        // Runs last so the toolbar and resend button are assigned before initComponents uses them.
        // It may send the first pin request.
        initComponents();
    }

    private void injectExtras_() {
        final Bundle extras_ = getIntent().getExtras();
        // When there are no extras, or a key is missing, the matching field keeps its current
        // value.
        if (extras_!= null) {
            if (extras_.containsKey(EXPECTED_CODE_EXTRA)) {
                expectedCode = extras_.getString(EXPECTED_CODE_EXTRA);
            }
            if (extras_.containsKey(CANONICAL_PHONE_EXTRA)) {
                canonicalPhone = extras_.getString(CANONICAL_PHONE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // A replacement intent reads the extras again, overwriting expectedCode and canonicalPhone
        // when they are present.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving resendAttempt keeps the backoff growing when the activity is recreated. These
        // keys must match the ones in restoreSavedInstanceState_.
        outState.putString("actualCode", actualCode);
        outState.putInt("resendAttempt", resendAttempt);
        outState.putString("expectedCode", expectedCode);
        outState.putString("canonicalPhone", canonicalPhone);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Missing keys give null for the strings and 0 for resendAttempt.
        actualCode = ((String) savedInstanceState.getString("actualCode"));
        resendAttempt = savedInstanceState.getInt("resendAttempt");
        expectedCode = ((String) savedInstanceState.getString("expectedCode"));
        canonicalPhone = ((String) savedInstanceState.getString("canonicalPhone"));
    }

    @Override
    void refreshConfirmationButtonAfterDelay() {
        // Runs the base refresh one second later under the "resendSMS" id, which onPause cancels.
        // Each run that still finds a wait schedules the next one, giving a countdown that updates
        // every second.
        UiThreadExecutor.runTask("resendSMS", new Runnable() {

            @Override
            public void run() {
                ConfirmPinActivity_.super.refreshConfirmationButtonAfterDelay();
            }
        }, 1000);
    }

    @Override
    void onRequestPinError(final Exception e) {
        // Posts the dialog onto the UI thread with no delay, whichever thread reports the failure.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ConfirmPinActivity_.super.onRequestPinError(e);
            }
        }, 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConfirmPinActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConfirmPinActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ConfirmPinActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ConfirmPinActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            return new PostActivityStarter(context);
        }

        /**
         * Fills the extras that injectExtras_ reads when the activity starts.
         */
        public ConfirmPinActivity_.IntentBuilder_ expectedCode(String expectedCode) {
            return super.extra("expectedCode", expectedCode);
        }

        public ConfirmPinActivity_.IntentBuilder_ canonicalPhone(String canonicalPhone) {
            return super.extra("canonicalPhone", canonicalPhone);
        }

    }

}
