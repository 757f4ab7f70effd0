/*
 * A FrameLayout that only forwards each of the four standard view constructors to FrameLayout;
 * DealMapPinSoldOut_ extends it and adds the sold-out layout as its children.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DealMapPinSoldOut extends FrameLayout {
    public DealMapPinSoldOut(Context context) {
        super(context);
    }

    public DealMapPinSoldOut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealMapPinSoldOut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DealMapPinSoldOut(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
