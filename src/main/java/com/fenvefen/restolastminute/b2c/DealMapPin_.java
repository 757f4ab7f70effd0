/*
 * Makes a DealMapPin filled from the deal_map_pin layout through the AndroidAnnotations view API,
 * and binds two inherited text fields to views from it. init_ registers the view as a listener on
 * its own notifier. onFinishInflate, called by an XML inflater or by a build method, adds the
 * layout once and then notifies, which runs onViewChanged and sets placesTextView and
 * discountTextView.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealMapPin_ extends DealMapPin implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from adding the layout again and rebinding the fields.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DealMapPin_(Context context) {
        super(context);
        init_();
    }

    public DealMapPin_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DealMapPin_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DealMapPin_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from an inflater, so it is called here and the
     * fields are bound before the view is returned.
     */
    public static DealMapPin build(Context context) {
        DealMapPin_ instance = new DealMapPin_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPin build(Context context, AttributeSet attrs) {
        DealMapPin_ instance = new DealMapPin_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPin build(Context context, AttributeSet attrs, int defStyleAttr) {
        DealMapPin_ instance = new DealMapPin_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPin build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DealMapPin_ instance = new DealMapPin_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.deal_map_pin, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registered while this view's notifier is the current one, so the notify after inflation
        // reaches onViewChanged on this view.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The two fields stay unset until onFinishInflate has added the layout; both ids must
        // exist in deal_map_pin or the lookup finds nothing.
        placesTextView = hasViews.internalFindViewById(R.id.placesTextView);
        discountTextView = hasViews.internalFindViewById(R.id.discountTextView);
    }

}
