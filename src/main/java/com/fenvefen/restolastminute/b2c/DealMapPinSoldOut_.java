/*
 * Makes a DealMapPinSoldOut filled with the deal_map_pin_sold_out layout through the
 * AndroidAnnotations view API. Construction only runs init_. Children are added in
 * onFinishInflate, which an XML inflater calls and each build method calls itself, and a flag
 * keeps that to one inflation per view, after which this view's notifier is told.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealMapPinSoldOut_ extends DealMapPinSoldOut implements HasViews {

    /**
     * Guards against adding the layout twice when onFinishInflate is reached more than once for
     * the same view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DealMapPinSoldOut_(Context context) {
        super(context);
        init_();
    }

    public DealMapPinSoldOut_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DealMapPinSoldOut_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public DealMapPinSoldOut_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * Code-built views are not passed through a layout inflater, so onFinishInflate is called here
     * to add the children before the view is handed out.
     */
    public static DealMapPinSoldOut build(Context context) {
        DealMapPinSoldOut_ instance = new DealMapPinSoldOut_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPinSoldOut build(Context context, AttributeSet attrs) {
        DealMapPinSoldOut_ instance = new DealMapPinSoldOut_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPinSoldOut build(Context context, AttributeSet attrs, int defStyleAttr) {
        DealMapPinSoldOut_ instance = new DealMapPinSoldOut_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static DealMapPinSoldOut build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DealMapPinSoldOut_ instance = new DealMapPinSoldOut_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.deal_map_pin_sold_out, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in as the current one and restores the previous one at once,
        // so the shared current notifier ends up unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
