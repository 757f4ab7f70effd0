/*
 * A larger row view for a deal that reuses every field and constructor of DealListItemView
 * unchanged; its generated subclass fills those fields from the deal_list_item_large layout.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;

public class DealListItemLargeView
    extends DealListItemView
{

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
