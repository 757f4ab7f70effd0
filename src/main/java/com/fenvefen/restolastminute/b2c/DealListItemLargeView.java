package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Large variant of the list row. Its fields are set by DealListItemLargeView_ after inflation and
 * are null before that.
 */
public class DealListItemLargeView
    extends DealListItemView
{

    /**
     * These fields hide the same-named ones in DealListItemView, so code holding a
     * DealListItemView reference reads the parent's copies, not these.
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

    public DealListItemLargeView(Context context) {
        super(context);
    }

    public DealListItemLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DealListItemLargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DealListItemLargeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
