/*
 * A map pin view that shows a deal's available places and its discount percentage.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvefen.restolastminute.b2c.api.Deal;

public class DealMapPin extends FrameLayout {
    TextView placesTextView;

    TextView discountTextView;

    public DealMapPin(Context context) {
        super(context);
    }

    public DealMapPin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealMapPin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DealMapPin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * placesTextView and discountTextView must be assigned before this is called, because none of
     * the constructors here set them. Places come from getSafeAvailablePlaces, and a percentage of
     * 30 shows as "30%" in text fixed at 11sp.
     */
    public void withDeal(Deal deal) {
        placesTextView.setText(String.valueOf(deal.getSafeAvailablePlaces()));
        discountTextView.setText(deal.percentage + "%");
        discountTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }
}
