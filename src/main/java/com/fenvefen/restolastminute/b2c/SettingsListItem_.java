/*
 * This concrete SettingsListItem inflates its layout and binds its four view fields. Every
 * constructor registers the item on the item's own notifier. onFinishInflate inflates
 * settings_list_item into this view once and fires the notifier, which reaches onViewChanged to
 * fill the fields. The static build methods call onFinishInflate themselves because an item
 * constructed in code is not finished by a layout inflater.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenvefen.restolastminute.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsListItem_
    extends SettingsListItem
    implements HasViews, OnViewChangedListener
{

    /**
     * This flag keeps onFinishInflate from adding a second copy of the layout if it runs more than
     * once, whether from build or from XML inflation.
     */
    private boolean  alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingsListItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public SettingsListItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public SettingsListItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Using a build method instead of the bare constructor matters here, because a constructor
     * alone leaves every view field null.
     */
    public static SettingsListItem build(Context context, AttributeSet attrs) {
        SettingsListItem_ instance = new SettingsListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingsListItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        SettingsListItem_ instance = new SettingsListItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingsListItem build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        SettingsListItem_ instance = new SettingsListItem_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingsListItem build(Context context) {
        SettingsListItem_ instance = new SettingsListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.settings_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate still runs on repeated calls, even when inflation is
        // skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped only for the registration, so this item listens on its
        // own notifier and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById searches this view and its children. An id missing from the layout yields
        // null, and the cast is unchecked.
        View view = this.findViewById(id);
        return ((T) view);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are bound only after the layout has been inflated into this view.
        spacer = hasViews.internalFindViewById(R.id.spacer);
        rippleLayout = hasViews.internalFindViewById(R.id.rippleLayout);
        titleTextView = hasViews.internalFindViewById(R.id.titleTextView);
        descriptionTextView = hasViews.internalFindViewById(R.id.descriptionTextView);
    }

}
