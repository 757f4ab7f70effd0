/*
 * Keeps one RestoTracker_ per process in a static field, created on the first getInstance_ call.
 */
package com.fenvefen.restolastminute;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestoTracker_ extends RestoTracker {

	private Context context_;

	private static RestoTracker_ instance_;

	private RestoTracker_(Context context) {
		context_ = context;
	}

	public static RestoTracker_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Keeps the application context rather than the caller's, so an activity passed in is
			// not held for the life of the process.
			instance_ = new RestoTracker_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}

}
