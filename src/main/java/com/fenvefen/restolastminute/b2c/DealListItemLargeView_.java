/*
 * Builds the large deal row in code. Each constructor registers the view with its own notifier,
 * and build() then calls onFinishInflate to inflate the deal_list_item_large layout into the view
 * and bind its child views. onFinishInflate fires the notifier, which calls onViewChanged, and
 * onViewChanged looks up each child by id through internalFindViewById and stores it in the fields
 * inherited from DealListItemView. The same path runs when the framework inflates the view from
 * XML and calls onFinishInflate itself.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvefen.restolastminute.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DealListItemLargeView_
    extends DealListItemLargeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated twice when both build() and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DealListItemLargeView_(Context context) {
        super(context);
        init_();
    }

    public DealListItemLargeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DealListItemLargeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DealListItemLargeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DealListItemLargeView build(Context context) {
        DealListItemLargeView_ instance = new DealListItemLargeView_(context);
        // A view created in code never gets onFinishInflate from the framework, so build() calls
        // it to inflate and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.deal_list_item_large, this);
            // Fires after the children exist, so onViewChanged can find them.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including calls that skipped inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current global notifier, so this view's own notifier is made
        // current only for that call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks only inside this view; an id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    public static DealListItemLargeView build(Context context, AttributeSet attrs) {
        DealListItemLargeView_ instance = new DealListItemLargeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DealListItemLargeView build(Context context, AttributeSet attrs, int defStyle) {
        DealListItemLargeView_ instance = new DealListItemLargeView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DealListItemLargeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DealListItemLargeView_ instance = new DealListItemLargeView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        activeView = ((View) hasViews.internalFindViewById(R.id.activeView));
        inactiveView = hasViews.internalFindViewById(R.id.inactiveView);
        nameTextView = ((TextView) hasViews.internalFindViewById(R.id.nameTextView));
        cuisineTextView = ((TextView) hasViews.internalFindViewById(R.id.cuisineTextView));
        addressTextView = ((TextView) hasViews.internalFindViewById(R.id.addressTextView));
        placesTextView = ((TextView) hasViews.internalFindViewById(R.id.placesTextView));
        discountTextView = ((TextView) hasViews.internalFindViewById(R.id.discountTextView));
        lunchDinnerTextView = ((TextView) hasViews.internalFindViewById(R.id.lunchDinnerTextView));
        carImageView = ((ImageView) hasViews.internalFindViewById(R.id.carImageView));
        dealImageView = ((ImageView) hasViews.internalFindViewById(R.id.dealImageView));
        newDealImageView = ((ImageView) hasViews.internalFindViewById(R.id.newDealImageView));
        placesAndDiscountView = ((PlacesAndDiscountView) hasViews.internalFindViewById(R.id.placesAndDiscountView));
    }

}
