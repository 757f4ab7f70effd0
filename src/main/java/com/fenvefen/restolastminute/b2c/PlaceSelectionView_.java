/*
 * Builds a PlaceSelectionView from the selection_view layout and binds its text view and round
 * buttons. Each constructor registers the view with its own notifier. The first onFinishInflate
 * inflates the layout into the view and notifies, which runs onViewChanged to fill textView and
 * buttons and then calls initComponents. The build factories call onFinishInflate themselves for
 * views created in code.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RoundSelectionButton;
import com.fenvefen.restolastminute.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaceSelectionView_
  extends PlaceSelectionView
  implements HasViews, OnViewChangedListener
{

  /**
   * Makes onFinishInflate inflate and bind at most once, however often it is called.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PlaceSelectionView_(Context context) {
    super(context);
    init_();
  }

  public PlaceSelectionView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public PlaceSelectionView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public PlaceSelectionView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init_();
  }

  public static PlaceSelectionView build(Context context) {
    PlaceSelectionView_ instance = new PlaceSelectionView_(context);
    // A view made in code gets no onFinishInflate from an inflater, so the factory calls it to
    // inflate and bind the children.
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // The children are added to this view itself as their parent.
      inflate(getContext(), R.layout.selection_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // super.onFinishInflate still runs on every call, after the children are bound.
    super.onFinishInflate();
  }

  private void init_() {
    // The swap makes registerOnViewChangedListener target this view's own notifier; the previous
    // notifier is restored so that other objects being built are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  public static PlaceSelectionView build(Context context, AttributeSet attrs) {
    PlaceSelectionView_ instance = new PlaceSelectionView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static PlaceSelectionView build(Context context, AttributeSet attrs, int defStyle) {
    PlaceSelectionView_ instance = new PlaceSelectionView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static PlaceSelectionView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    PlaceSelectionView_ instance = new PlaceSelectionView_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // textView is this app's own TextView widget, not the platform one.
    textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
    // Buttons are added in id order from button1 to button12, and ids missing from the layout are
    // skipped; a layout holding button1 to button8 yields a list of eight with button1 at position
    // 0.
    List<RoundSelectionButton> _roundSelectionButtons = new ArrayList<RoundSelectionButton>();
    View view_button1 = hasViews.internalFindViewById(R.id.button1);
    View view_button2 = hasViews.internalFindViewById(R.id.button2);
    View view_button3 = hasViews.internalFindViewById(R.id.button3);
    View view_button4 = hasViews.internalFindViewById(R.id.button4);
    View view_button5 = hasViews.internalFindViewById(R.id.button5);
    View view_button6 = hasViews.internalFindViewById(R.id.button6);
    View view_button7 = hasViews.internalFindViewById(R.id.button7);
    View view_button8 = hasViews.internalFindViewById(R.id.button8);
    View view_button9 = hasViews.internalFindViewById(R.id.button9);
    View view_button10 = hasViews.internalFindViewById(R.id.button10);
    View view_button11 = hasViews.internalFindViewById(R.id.button11);
    View view_button12 = hasViews.internalFindViewById(R.id.button12);
    if (view_button1 != null) {
      // The cast throws ClassCastException if a found id is not a RoundSelectionButton.
      _roundSelectionButtons.add(((RoundSelectionButton) view_button1));
    }
    if (view_button2 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button2));
    }
    if (view_button3 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button3));
    }
    if (view_button4 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button4));
    }
    if (view_button5 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button5));
    }
    if (view_button6 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button6));
    }
    if (view_button7 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button7));
    }
    if (view_button8 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button8));
    }
    if (view_button9 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button9));
    }
    if (view_button10 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button10));
    }
    if (view_button11 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button11));
    }
    if (view_button12 != null) {
      _roundSelectionButtons.add(((RoundSelectionButton) view_button12));
    }
    // The list replaces buttons as a whole before initComponents runs.
    buttons = _roundSelectionButtons;
    // initComponents runs only after textView is bound, since it writes to it.
    initComponents();
  }

}
