/*
 * Binds a PlacesAndDiscountView to the places_and_discount layout. The constructors resolve the
 * red and white colours and register the view with its own notifier. The first onFinishInflate
 * inflates the layout and notifies, so onViewChanged assigns the six inherited view fields. The
 * build factories call onFinishInflate for views made in code.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvefen.restolastminute.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlacesAndDiscountView_
  extends PlacesAndDiscountView
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate, so later calls skip inflation and binding but still reach
   * super.onFinishInflate.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PlacesAndDiscountView_(Context context) {
    super(context);
    init_();
  }

  public PlacesAndDiscountView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PlacesAndDiscountView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public PlacesAndDiscountView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static PlacesAndDiscountView build(Context context) {
    PlacesAndDiscountView_ instance = new PlacesAndDiscountView_(context);
    instance.onFinishInflate();
    // The factory triggers inflation itself, since a view made in code never receives
    // onFinishInflate from an inflater.
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // The layout's children are attached directly to this LinearLayout.
      inflate(getContext(), R.layout.places_and_discount, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registering while this view's notifier is swapped in ties onViewChanged to
    // onViewChangedNotifier_ only; the previous notifier goes back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The superclass constructor has already run, so getContext is available here; the colours are
    // packed ARGB ints.
    red = ContextCompat.getColor(getContext(), R.color.red);
    white = ContextCompat.getColor(getContext(), R.color.white);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  public static PlacesAndDiscountView build(Context context, AttributeSet attrs) {
    PlacesAndDiscountView_ instance = new PlacesAndDiscountView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PlacesAndDiscountView build(Context context, AttributeSet attrs, int defStyle) {
    PlacesAndDiscountView_ instance = new PlacesAndDiscountView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static PlacesAndDiscountView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    PlacesAndDiscountView_ instance = new PlacesAndDiscountView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    activeViewLeft = hasViews.internalFindViewById(R.id.activeViewLeft);
    activeViewRight = hasViews.internalFindViewById(R.id.activeViewRight);
    inactiveView = hasViews.internalFindViewById(R.id.inactiveView);
    placesTextView = ((TextView) hasViews.internalFindViewById(R.id.placesTextView));
    discountTextView = ((TextView) hasViews.internalFindViewById(R.id.discountTextView));
    // A layout lacking any of these ids leaves that field null, since findViewById returns null.
    statusTextView = ((TextView) hasViews.internalFindViewById(R.id.statusTextView));
  }

}
