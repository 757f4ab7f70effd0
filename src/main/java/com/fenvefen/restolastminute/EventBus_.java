package com.fenvefen.restolastminute;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventBus_ extends EventBus {

	private Context context_;
	private Object rootFragment_;

	private static EventBus_ instance_;

	private EventBus_(Context context) {
		context_ = context;
	}

	private EventBus_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static EventBus_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new EventBus_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}

}
