/*
 * A FrameLayout that only passes each of the four standard view constructors to FrameLayout, with
 * no state or behaviour of its own; DealMapPinPause_ extends it to add its children.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DealMapPinPause extends FrameLayout {
    public DealMapPinPause(Context context) {
        super(context);
    }

    public DealMapPinPause(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealMapPinPause(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DealMapPinPause(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
