package com.uber.sdk.android.rides;

import android.net.Uri;

/**
 * Stand-in for the Uber rides SDK's ride parameters (a ride service, not served): the drop-off.
 */
public final class RideParameters {

    private final Uri uri;

    private RideParameters(Uri uri) {
        this.uri = uri;
    }

    Uri toUri() {
        return uri;
    }

    public static final class Builder {

        /**
         * Pickup is fixed to the rider's location here; the Uber SDK's builder can also set a
         * pickup point.
         */
        private final Uri.Builder uri = Uri.parse("https://m.uber.com/ul/").buildUpon()
                .appendQueryParameter("action", "setPickup")
                .appendQueryParameter("pickup", "my_location");

        public Builder setDropoffLocation(Double latitude, Double longitude, String nickname, String address) {
            uri.appendQueryParameter("dropoff[latitude]", String.valueOf(latitude))
                    .appendQueryParameter("dropoff[longitude]", String.valueOf(longitude))
                    .appendQueryParameter("dropoff[nickname]", nickname)
                    .appendQueryParameter("dropoff[formatted_address]", address);
            return this;
        }

        public RideParameters build() {
            return new RideParameters(uri.build());
        }
    }
}
