/*
 * Adds the concrete behaviour the FAQ fragment needs: it supplies the layout, injects the event
 * bus and routes the button's clicks to buttonClick. In onCreate it installs its own notifier so
 * that init_ registers the fragment as a view-change listener. onCreateView then records the
 * content view, and onViewCreated fires the notifier, which calls onViewChanged to bind the click
 * listener. onDestroyView clears the content view, so later view lookups return null.
 */
package com.fenvefen.restolastminute.b2c;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationFaqFragment_ extends ReservationFaqFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so
        // registerOnViewChangedListener inside init_ attaches to it; the previous notifier is put
        // back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the reservation_faq layout is only a
        // fallback when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.reservation_faq, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes internalFindViewById return null once the view hierarchy is
        // gone.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = EventBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must run after onCreateView has stored contentView_, because onViewChanged finds
        // the button through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // An unregistered class yields null, since the map has no entry for it.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_button = hasViews.internalFindViewById(R.id.button);
        // If the layout has no view with this id, no listener is attached and buttonClick is never
        // reached.
        if (view_button != null) {
            view_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ReservationFaqFragment_.this.buttonClick();
                }
            });
        }
    }

    /**
     * Arguments gathered in the builder are set on a new ReservationFaqFragment_, so callers get
     * the subclass with the injection above, typed as the base fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ReservationFaqFragment> {

        @Override
        public ReservationFaqFragment build() {
            ReservationFaqFragment_ fragment_ = new ReservationFaqFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
