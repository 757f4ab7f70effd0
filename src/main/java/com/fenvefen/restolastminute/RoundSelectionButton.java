package com.fenvefen.restolastminute;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * A round button of the reservation pager; selection views set its text, tag and listener.
 */
public class RoundSelectionButton extends FrameLayout {

    public Button button;

    public RoundSelectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setBackgroundResource(R.drawable.round_selection_button);
        addView(button);
    }
}
