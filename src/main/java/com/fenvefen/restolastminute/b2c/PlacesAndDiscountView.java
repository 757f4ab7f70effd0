/*
 * Holds the child views and the red and white colour values that PlacesAndDiscountView_ fills in;
 * the view fields stay null until onFinishInflate has inflated the layout.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlacesAndDiscountView extends LinearLayout {
 
    View activeViewLeft;
    View activeViewRight;
    View inactiveView;
    TextView placesTextView;
    TextView discountTextView;
    TextView statusTextView;

    /**
     * These are resolved colour ints, set by PlacesAndDiscountView_ in its constructor and zero
     * until then.
     */
    int red;
    int white;

    public PlacesAndDiscountView(Context context) {
        super(context);
    }

    public PlacesAndDiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlacesAndDiscountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlacesAndDiscountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
