/*
 * Sets up the error handler's dependencies for Android: init_ loads the network error string and
 * the EventBus instance from the Context, and the override makes every event post run on the main
 * thread. Each getInstance_ call builds a new handler.
 */
package com.fenvefen.restolastminute.b2c.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.fenvefen.restolastminute.EventBus_;
import com.fenvefen.restolastminute.R;

import org.androidannotations.api.UiThreadExecutor;

public final class RestoServiceErrorHandler_ extends RestoServiceErrorHandler {
    private Context context_;
    private Object rootFragment_;

    private RestoServiceErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    private RestoServiceErrorHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RestoServiceErrorHandler_ getInstance_(Context context) {
        return new RestoServiceErrorHandler_(context);
    }

    public static RestoServiceErrorHandler_ getInstance_(Context context, Object rootFragment) {
        return new RestoServiceErrorHandler_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        network_error_message = resources_.getString(R.string.network_error_message);
        eventBus = EventBus_.getInstance_(context_);
    }

    /**
     * Replaces the context and reloads both fields from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void postEventOnMainThread(final Object event) {
        // Already on the main looper's thread, so post directly; otherwise queue the post on the
        // UI thread with zero delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.postEventOnMainThread(event);
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RestoServiceErrorHandler_.super.postEventOnMainThread(event);
            }
        }, 0L);
    }
}
