/*
 * Binds a PlacesAndDiscountLargeView to the places_and_discount_large layout. The constructors
 * resolve the red and white colours and register the view with its own notifier. The first
 * onFinishInflate inflates the layout into the view and notifies, which runs onViewChanged to
 * assign the six view fields. The build factories call onFinishInflate for views created in code.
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

public final class PlacesAndDiscountLargeView_
  extends PlacesAndDiscountLargeView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps inflation and binding to a single pass even if onFinishInflate is called more than once.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PlacesAndDiscountLargeView_(Context context) {
    super(context);
    init_();
  }

  public PlacesAndDiscountLargeView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PlacesAndDiscountLargeView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public PlacesAndDiscountLargeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static PlacesAndDiscountLargeView build(Context context) {
    PlacesAndDiscountLargeView_ instance = new PlacesAndDiscountLargeView_(context);
    // With no inflater involved, nothing else calls onFinishInflate, so the factory does it to
    // inflate and bind the children.
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.places_and_discount_large, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The swap makes the registration below land on onViewChangedNotifier_; restoring the previous
    // notifier afterwards leaves any enclosing build unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The colours are resolved in the constructor, before inflation, so they are set before any
    // view is bound; each is a packed ARGB int.
    red = ContextCompat.getColor(getContext(), R.color.red);
    white = ContextCompat.getColor(getContext(), R.color.white);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  public static PlacesAndDiscountLargeView build(Context context, AttributeSet attrs) {
    PlacesAndDiscountLargeView_ instance = new PlacesAndDiscountLargeView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PlacesAndDiscountLargeView build(Context context, AttributeSet attrs, int defStyle) {
    PlacesAndDiscountLargeView_ instance = new PlacesAndDiscountLargeView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static PlacesAndDiscountLargeView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    PlacesAndDiscountLargeView_ instance = new PlacesAndDiscountLargeView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // activeViewLeft, activeViewRight and inactiveView are kept as plain View, so any view type
    // with those ids fits.
    activeViewLeft = hasViews.internalFindViewById(R.id.activeViewLeft);
    activeViewRight = hasViews.internalFindViewById(R.id.activeViewRight);
    inactiveView = hasViews.internalFindViewById(R.id.inactiveView);
    placesTextView = ((TextView) hasViews.internalFindViewById(R.id.placesTextView));
    discountTextView = ((TextView) hasViews.internalFindViewById(R.id.discountTextView));
    // This assigns the statusTextView declared in PlacesAndDiscountLargeView, not the one
    // inherited from PlacesAndDiscountView; any id missing from the layout leaves its field null.
    statusTextView = ((TextView) hasViews.internalFindViewById(R.id.statusTextView));
  }

}
