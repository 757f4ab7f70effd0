/*
 * Provides one shared ReservationManager per process, built lazily on first request.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReservationManager_ extends ReservationManager {

    private Context context_;
    private Object rootFragment_;
    private static ReservationManager_ instance_;

    private ReservationManager_(Context context) {
        super(context);
        context_ = context;
    }

    private ReservationManager_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Building from the application context keeps the shared manager from holding an Activity; the
     * notifier is set to null during construction so nothing made here registers with a caller's
     * notifier, and the caller's notifier is restored afterwards.
     */
    public static ReservationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ReservationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
