package com.androidmapsextensions;

import android.view.View;

/**
 * Stand-in for android-maps-extensions' marker (see MapView): a view on the map view.
 */
public class Marker {

    private final View view;
    private final Object data;

    Marker(View view, Object data) {
        this.view = view;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
