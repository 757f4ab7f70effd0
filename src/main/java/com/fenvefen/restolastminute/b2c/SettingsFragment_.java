/*
 * This subclass of SettingsFragment fills in its injected fields and routes calendar access
 * through a permission check. onCreate installs this fragment's own OnViewChangedNotifier while
 * init_ loads preferences, strings, colours and shared managers, so the listener registration in
 * init_ lands on that notifier. onCreateView keeps the root view, and onViewCreated then fires the
 * notifier, which reaches onViewChanged to bind listView and run initComponents. openCalendars and
 * onRequestPermissionsResult share the permissionDispatcherCalled flag to decide when the parent's
 * openCalendars actually runs.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.RestoTracker_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so registerOnViewChangedListener
        // attaches to onViewChangedNotifier_, and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of failing on a
        // missing root view.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, R.layout.settings is inflated without attaching it,
        // because the returned view is attached to container by the fragment machinery.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view hierarchy be released while the
        // fragment lives on, and makes internalFindViewById return null until the next
        // onCreateView.
        contentView_ = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        preferences = new RestoPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        facebook_url = resources_.getString(R.string.facebook_url);
        instagram_url = resources_.getString(R.string.instagram_url);
        email_address = resources_.getString(R.string.email_address);
        red = ContextCompat.getColor(getActivity(), R.color.red);
        grey = ContextCompat.getColor(getActivity(), R.color.grey);
        eventBus = EventBus_.getInstance_(getActivity());
        tracker = RestoTracker_.getInstance_(getActivity());
        // Unlike the other managers, CalendarManager also receives this fragment.
        calendarManager = CalendarManager_.getInstance_(getActivity(), this);
        reservationManager = ReservationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    /**
     * The beans are keyed by class, so getBean returns null for any class that was never put.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs after each view creation, so initComponents always sees the listView of the
        // current view.
        listView = hasViews.internalFindViewById(R.id.listView);
        initComponents();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            // Building the subclass rather than SettingsFragment is what makes the wiring in this
            // class take effect; the builder's collected args become the fragment arguments.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SettingsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // The flag is reset after every result, so the next openCalendars call starts with a
        // permission check again.
        this.permissionDispatcherCalled = false;
    }

    private boolean permissionDispatcherCalled;

    /**
     * Trace: the first call sees the flag false, sets it and asks the dispatcher. If permission is
     * held, the dispatcher calls openCalendars again, which now sees true, resets it and runs the
     * parent method. Otherwise a request is sent, and its result may call back here the same way.
     */
    @Override
    void openCalendars() {
        if (!this.permissionDispatcherCalled) {
            this.permissionDispatcherCalled = true;
            SettingsFragmentPermissionsDispatcher.openCalendarsWithPermissionCheck(this);
        } else {
            this.permissionDispatcherCalled = false;
            super.openCalendars();
        }
    }

}
