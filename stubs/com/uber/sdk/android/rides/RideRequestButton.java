package com.uber.sdk.android.rides;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Uber rides SDK's button (a ride service, not served): a tap opens the ride
 * link with the drop-off given by setRideParameters.
 */
public class RideRequestButton extends Button {

    private RideParameters rideParameters;

    public RideRequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ride");
        setOnClickListener(view -> {
            if (rideParameters != null) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, rideParameters.toUri()));
            }
        });
    }

    public void setRideParameters(RideParameters rideParameters) {
        this.rideParameters = rideParameters;
    }
}
