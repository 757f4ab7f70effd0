/*
 * A PlacesAndDiscountView whose fields PlacesAndDiscountLargeView_ binds from the
 * places_and_discount_large layout.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlacesAndDiscountLargeView extends PlacesAndDiscountView {

    /**
     * Redeclaring the name hides the inherited statusTextView field; PlacesAndDiscountLargeView_
     * binds this one, and the superclass field is a separate variable.
     */
    TextView statusTextView;

    public PlacesAndDiscountLargeView(Context context) {
        super(context);
    }

    public PlacesAndDiscountLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlacesAndDiscountLargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlacesAndDiscountLargeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
