/*
 * Inflates reservation_view into a ReservationView, injects the shared tracker in the
 * constructors, and on binding finds the view pager and calls initComponents so both selection
 * pages exist. Each constructor registers a private notifier; onFinishInflate inflates once and
 * fires it, and onViewChanged does the binding. Instances made in code come from build, which runs
 * onFinishInflate itself.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoTracker_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationView_ extends ReservationView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ReservationView_(Context context) {
        super(context);
        init_();
    }

    public ReservationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ReservationView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ReservationView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Calling onFinishInflate here is what creates the children and the pages; without it
     * viewPager and both pages stay null.
     */
    public static ReservationView build(Context context) {
        ReservationView_ instance = new ReservationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationView build(Context context, AttributeSet attrs) {
        ReservationView_ instance = new ReservationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ReservationView_ instance = new ReservationView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static ReservationView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ReservationView_ instance = new ReservationView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Runs its body once, since a second inflate would add another copy of the layout and
        // initComponents would build new pages.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.reservation_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The tracker is set in the constructor, before any page change can log to it.
        tracker = RestoTracker_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.viewPager);
        // initComponents needs viewPager, so it runs only after the lookup.
        initComponents();
    }

}
