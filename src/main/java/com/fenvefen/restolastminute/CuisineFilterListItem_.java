package com.fenvefen.restolastminute;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CuisineFilterListItem_ extends CuisineFilterListItem
		implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public CuisineFilterListItem_(Context context) {
		super(context);
		init_();
	}

	public CuisineFilterListItem_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public CuisineFilterListItem_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	public CuisineFilterListItem_(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init_();
	}

	/**
	 * Inflates the layout only once, even if onFinishInflate is called
	 * several times.
	 **/
	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.cuisine_filter_list_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	/**
	 * Creates the view and inflates its layout; to be used instead of the
	 * constructor.
	 *
	 * @param context
	 *            any context, e.g. ContextWrapper, Activity or a plain Context
	 * @return the inflated view
	 */
	public static CuisineFilterListItem build(Context context) {
		CuisineFilterListItem_ instance_ = new CuisineFilterListItem_(context);
		instance_.onFinishInflate();
		return instance_;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static CuisineFilterListItem build(Context context,
			AttributeSet attrs) {
		CuisineFilterListItem_ instance_ = new CuisineFilterListItem_(context,
				attrs);
		instance_.onFinishInflate();
		return instance_;
	}

	public static CuisineFilterListItem build(Context context,
			AttributeSet attrs, int defStyleAttr) {
		CuisineFilterListItem_ instance_ = new CuisineFilterListItem_(context,
				attrs, defStyleAttr);
		instance_.onFinishInflate();
		return instance_;
	}

	public static CuisineFilterListItem build(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CuisineFilterListItem_ instance_ = new CuisineFilterListItem_(context,
				attrs, defStyleAttr, defStyleRes);
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		textView = (TextView) hasViews.internalFindViewById(R.id.textView);
		checkbox = (CheckBox) hasViews.internalFindViewById(R.id.checkbox);
	}
}
