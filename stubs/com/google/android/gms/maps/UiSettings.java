package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (see CameraUpdateFactory): the map's gesture and button settings.
 */
public final class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
