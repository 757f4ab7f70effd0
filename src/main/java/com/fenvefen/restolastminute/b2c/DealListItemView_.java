/*
 * Builds the standard deal row, which DealListFragment's adapter creates for each deal through
 * build(context). Each constructor registers the view on its own notifier. onFinishInflate then
 * inflates the deal_list_item layout into the view and fires that notifier, so onViewChanged binds
 * every child to the fields declared in DealListItemView. The fields stay null until
 * onFinishInflate has run.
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

public final class DealListItemView_
    extends DealListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a later call from the framework after build() does not
     * add the layout's children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DealListItemView_(Context context) {
        super(context);
        init_();
    }

    public DealListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DealListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DealListItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static DealListItemView build(Context context) {
        DealListItemView_ instance = new DealListItemView_(context);
        // Views made in code get no onFinishInflate from the framework, so build() calls it to
        // make the row ready to fill.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this LinearLayout itself, so findViewById on
            // this view reaches them.
            inflate(getContext(), R.layout.deal_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering adds to the current global notifier, so this view's notifier is swapped in
        // only for that call and whatever notifier was active is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's own children; an id that is not in the layout gives null.
        return ((T) findViewById(id));
    }

    public static DealListItemView build(Context context, AttributeSet attrs) {
        DealListItemView_ instance = new DealListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DealListItemView build(Context context, AttributeSet attrs, int defStyle) {
        DealListItemView_ instance = new DealListItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static DealListItemView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        DealListItemView_ instance = new DealListItemView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These are the same ids the large row looks up; an id missing from deal_list_item leaves
        // its field null.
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
