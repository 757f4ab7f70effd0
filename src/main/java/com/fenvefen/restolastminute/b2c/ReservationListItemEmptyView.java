/*
 * A LinearLayout that holds references to a deal view and a ride request button. Its four
 * constructors pass straight through to LinearLayout, so it can be created in code or inflated
 * from XML with style attributes.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.uber.sdk.android.rides.RideRequestButton;

public class ReservationListItemEmptyView extends LinearLayout {

    /**
     * This class never assigns this field or the button below, so both stay null unless set from
     * elsewhere.
     */
    View dealView;

    RideRequestButton uberRideRequestButton;

    public ReservationListItemEmptyView(Context context) {
        super(context);
    }

    public ReservationListItemEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReservationListItemEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReservationListItemEmptyView(Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
