/*
 * A row layout for one deal that only holds references to its child views. The generated subclass
 * assigns them after inflating, and DealListFragment's adapter fills them from a Deal.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DealListItemView
    extends LinearLayout
{

    /**
     * The adapter toggles activeView and inactiveView as a pair, one VISIBLE and one GONE,
     * depending on whether the deal is active.
     */
    View activeView;
    TextView addressTextView;
    ImageView carImageView;
    TextView cuisineTextView;
    ImageView dealImageView;
    TextView discountTextView;
    View inactiveView;
    TextView lunchDinnerTextView;
    TextView nameTextView;
    ImageView newDealImageView;
    PlacesAndDiscountView placesAndDiscountView;
    TextView placesTextView;

    public DealListItemView(Context context) {
        super(context);
    }

    public DealListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DealListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
