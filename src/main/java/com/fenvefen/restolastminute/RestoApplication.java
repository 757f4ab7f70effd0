/*
 * On start, stores the application context and a new Facebook CallbackManager in static fields for
 * static access, then sets up the image loader with default settings and the rating tracker.
 */
package com.fenvefen.restolastminute;

import android.app.Application;
import android.content.Context;

import com.facebook.CallbackManager;
import com.fenvefen.restolastminute.rating.AppRatingTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its context and the Facebook callback manager for the app's classes.
 */
public class RestoApplication extends Application {

    private static Context context;

    private static CallbackManager facebookCallbackManager;

    public static Context getContext() {
        return context;
    }

    public static CallbackManager getFacebookCallbackManager() {
        return facebookCallbackManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate has run, so the getters return null before then.
        context = getApplicationContext();
        facebookCallbackManager = CallbackManager.Factory.create();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppRatingTracker.init(this);
    }
}
