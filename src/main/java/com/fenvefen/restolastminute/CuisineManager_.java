package com.fenvefen.restolastminute;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CuisineManager_ extends CuisineManager {

	private Context context_;
	private Object rootFragment_;

	private static CuisineManager_ instance_;

	private CuisineManager_(Context context) {
		super(context);
		context_ = context;
	}

	private CuisineManager_(Context context, Object rootFragment) {
		super(context);
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static CuisineManager_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new CuisineManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}

}
