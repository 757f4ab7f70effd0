package com.fenvefen.restolastminute;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CuisineFilterListItem extends FrameLayout {

    public TextView textView;

    public CheckBox checkbox;

    public CuisineFilterListItem(Context context) {
        super(context);
    }

    public CuisineFilterListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CuisineFilterListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CuisineFilterListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
