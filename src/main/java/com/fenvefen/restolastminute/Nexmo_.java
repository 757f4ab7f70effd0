/*
 * Wraps Nexmo so that requestPin runs the inherited request on a BackgroundExecutor task and not
 * on the caller's thread, passing the callback on unchanged. Each getInstance_ call builds a new
 * wrapper.
 */
package com.fenvefen.restolastminute;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs requestPin off the main thread, as it reads from the network.
 */
public final class Nexmo_ extends Nexmo {

	private Context context_;
	private Object rootFragment_;

	private Nexmo_(Context context, Object rootFragment) {
		super(context);
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static Nexmo_ getInstance_(Context context, Object rootFragment) {
		return new Nexmo_(context, rootFragment);
	}

	@Override
	public void requestPin(final String phoneNumber, final Callback callback) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				// Nexmo_.super reaches the parent's requestPin. A plain requestPin call here would
				// re-enter this override and queue tasks endlessly.
				Nexmo_.super.requestPin(phoneNumber, callback);
			}
		});
	}
}
