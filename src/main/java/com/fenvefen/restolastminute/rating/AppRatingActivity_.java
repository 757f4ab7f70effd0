/*
 * Activity subclass that injects the preferences bean, binds click handlers once the layout is
 * set, and offers builders for launching the activity. onCreate swaps in this activity's view
 * notifier while init_ and the superclass onCreate run, restores the previous one, then sets the
 * app_rating layout; every setContentView variant then notifies listeners, which calls
 * onViewChanged to attach the three taps and run initComponents.
 */
package com.fenvefen.restolastminute.rating;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppRatingActivity_ extends AppRatingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; listeners registered while it is installed are told when
     * the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Install this notifier so registration in init_ lands here, and keep the previous one to
        // put back afterwards, leaving other components' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means listeners are already registered when the views appear.
        setContentView(R.layout.app_rating);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a caller asking for the wrong View type gets a ClassCastException at the
        // assignment site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new RestoPreferences_(this);
        // Registers with whichever notifier is current, which is this activity's own because
        // onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notify after inflating, so the button lookups in onViewChanged can find the views.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    /**
     * Bean store keyed by class; getBean returns null for a class never put, and a second put
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Views absent from the layout come back null and are skipped, so a missing button simply
        // gets no handler.
        View view_positiveRatingButton = view.internalFindViewById(R.id.positiveRatingButton);
        View view_negativeRatingButton = view.internalFindViewById(R.id.negativeRatingButton);
        View view_backgroundOverlay = view.internalFindViewById(R.id.backgroundOverlay);

        if (view_positiveRatingButton!= null) {
            view_positiveRatingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppRatingActivity_.this.positiveTap();
                }

            }
                );
        }
        if (view_negativeRatingButton!= null) {
            view_negativeRatingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppRatingActivity_.this.negativeTap();
                }

            }
                );
        }
        if (view_backgroundOverlay!= null) {
            view_backgroundOverlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AppRatingActivity_.this.cancelTap();
                }

            }
                );
        }
        // Runs after the listeners are attached, on each content view change.
        initComponents();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppRatingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached to an activity, since that activity is the intent's
            // context.
            super(fragment.getActivity(), AppRatingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AppRatingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, then platform fragment, then an Activity context; a
            // plain Context cannot receive a result, so it starts the activity without a request
            // code.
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
