/*
 * Builds a DealMapPinPause whose children come from the deal_map_pin_pause layout, using the
 * AndroidAnnotations view API. The constructors only run init_, so the children do not exist yet
 * after construction. Whether the view is inflated from XML or made through a build method,
 * onFinishInflate adds the layout to the view once and then notifies this view's own notifier.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;

public final class DealMapPinPause_ extends com.fenvefen.restolastminute.b2c.DealMapPinPause implements org.androidannotations.api.view.HasViews {

    /**
     * Set on the first onFinishInflate so the layout is added only once, even when both a layout
     * inflater and a build method call it.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public DealMapPinPause_(Context context) {
        super(context);
        init_();
    }

    public DealMapPinPause_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DealMapPinPause_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DealMapPinPause_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view made in code never gets onFinishInflate from a layout inflater, so each build method
     * calls it itself to add the children before returning the view.
     */
    public static DealMapPinPause build(Context context) {
        DealMapPinPause_ instance = new DealMapPinPause_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPinPause build(Context context, AttributeSet attrs) {
        DealMapPinPause_ instance = new DealMapPinPause_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPinPause build(Context context, AttributeSet attrs, int defStyleAttr) {
        DealMapPinPause_ instance = new DealMapPinPause_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPinPause build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DealMapPinPause_ instance = new DealMapPinPause_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.deal_map_pin_pause, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the shared current one and puts the previous one back
        // straight away, leaving the shared notifier as it was.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
