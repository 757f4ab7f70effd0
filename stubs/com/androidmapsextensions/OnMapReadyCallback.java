package com.androidmapsextensions;

/**
 * Stand-in for android-maps-extensions (Google Maps and Play services are not available here):
 * told when the map is ready.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
