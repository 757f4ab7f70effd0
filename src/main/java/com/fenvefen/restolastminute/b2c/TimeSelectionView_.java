/*
 * This concrete TimeSelectionView inflates selection_view and binds its views. The constructors
 * register the view on its own notifier. onFinishInflate inflates the layout once and fires the
 * notifier. onViewChanged then binds textView, collects up to twelve round buttons in id order
 * into buttons, and calls initComponents. The static build methods run onFinishInflate for views
 * created in code, since no layout inflater finishes them.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RoundSelectionButton;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeSelectionView_
    extends TimeSelectionView
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag is set on the first onFinishInflate, so a repeated call never inflates a second
     * copy of the layout.
     */
    private boolean  alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimeSelectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimeSelectionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public TimeSelectionView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public TimeSelectionView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Building through these methods matters, because a bare constructor leaves textView and
     * buttons unbound and never runs initComponents.
     */
    public static TimeSelectionView build(Context context, AttributeSet attrs) {
        TimeSelectionView_ instance = new TimeSelectionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimeSelectionView build(Context context, AttributeSet attrs, int defStyleAttr) {
        TimeSelectionView_ instance = new TimeSelectionView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static TimeSelectionView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TimeSelectionView_ instance = new TimeSelectionView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public static TimeSelectionView build(Context context) {
        TimeSelectionView_ instance = new TimeSelectionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.selection_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, whether or not inflation happened.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only during registration, so this view listens on its own
        // notifier and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An id absent from the inflated layout yields null, and the cast is unchecked.
        View view = this.findViewById(id);
        return ((T) view);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = hasViews.internalFindViewById(R.id.textView);
        // The buttons are added in order from button1 to button12, and any id missing from the
        // layout is skipped. The list therefore shrinks but keeps its order: a layout without
        // button11 and button12 gives ten entries, with button10 at position 9.
        ArrayList<RoundSelectionButton> buttons_ = new ArrayList<RoundSelectionButton>();
        RoundSelectionButton tmp_button1 = hasViews.internalFindViewById(R.id.button1);
        RoundSelectionButton tmp_button2 = hasViews.internalFindViewById(R.id.button2);
        RoundSelectionButton tmp_button3 = hasViews.internalFindViewById(R.id.button3);
        RoundSelectionButton tmp_button4 = hasViews.internalFindViewById(R.id.button4);
        RoundSelectionButton tmp_button5 = hasViews.internalFindViewById(R.id.button5);
        RoundSelectionButton tmp_button6 = hasViews.internalFindViewById(R.id.button6);
        RoundSelectionButton tmp_button7 = hasViews.internalFindViewById(R.id.button7);
        RoundSelectionButton tmp_button8 = hasViews.internalFindViewById(R.id.button8);
        RoundSelectionButton tmp_button9 = hasViews.internalFindViewById(R.id.button9);
        RoundSelectionButton tmp_button10 = hasViews.internalFindViewById(R.id.button10);
        RoundSelectionButton tmp_button11 = hasViews.internalFindViewById(R.id.button11);
        RoundSelectionButton tmp_button12 = hasViews.internalFindViewById(R.id.button12);
        if (tmp_button1 != null) {
            buttons_.add(tmp_button1);
        }
        if (tmp_button2 != null) {
            buttons_.add(tmp_button2);
        }
        if (tmp_button3 != null) {
            buttons_.add(tmp_button3);
        }
        if (tmp_button4 != null) {
            buttons_.add(tmp_button4);
        }
        if (tmp_button5 != null) {
            buttons_.add(tmp_button5);
        }
        if (tmp_button6 != null) {
            buttons_.add(tmp_button6);
        }
        if (tmp_button7 != null) {
            buttons_.add(tmp_button7);
        }
        if (tmp_button8 != null) {
            buttons_.add(tmp_button8);
        }
        if (tmp_button9 != null) {
            buttons_.add(tmp_button9);
        }
        if (tmp_button10 != null) {
            buttons_.add(tmp_button10);
        }
        if (tmp_button11 != null) {
            buttons_.add(tmp_button11);
        }
        if (tmp_button12 != null) {
            buttons_.add(tmp_button12);
        }
        // The list is assigned before initComponents so that buttons is populated by the time
        // later setup code runs.
        buttons = buttons_;
        // This runs only after textView is bound, because initComponents sets its text; it also
        // creates dateFormat before any labels are needed.
        initComponents();
    }

}
