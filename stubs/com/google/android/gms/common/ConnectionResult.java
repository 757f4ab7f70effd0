package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (no Play services host here): the status codes.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
