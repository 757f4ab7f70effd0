/*
 * Base for background requests whose subclasses call the REST API through the api field, built
 * from the application context in the constructor.
 */
package com.fenvefen.restolastminute.b2c.api;

import com.fenvefen.restolastminute.RestoApplication;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public abstract class RestoSpiceRequest<T> extends SpringAndroidSpiceRequest<T>{
    protected RestoServiceApi api;

    public RestoSpiceRequest(Class<T> clazz) {
        super(clazz);
        api = new RestoServiceApi_(RestoApplication.getContext());
    }
}
