/*
 * Abstract row of round selection buttons whose subclasses supply, for each index, whether a
 * button shows, its tag and its label; initializeButtonsAndSetListener applies them across the
 * buttons list.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvefen.restolastminute.RoundSelectionButton;
import com.fenvefen.restolastminute.widget.TextView;

import java.util.List;

public abstract class SelectionView extends LinearLayout {
  public SelectionView(Context context) {
    super(context);
  }

  public SelectionView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  List<RoundSelectionButton> buttons;
  TextView textView;

  abstract Object getButtonTagAtIndex(int index);
  abstract boolean isButtonVisibleAtIndex(int index);
  abstract String getButtonLabelAtIndex(int index);

  /**
   * Visible buttons get their tag, label and the shared listener. Hidden ones are set GONE with
   * tag, text and listener cleared, so nothing from an earlier setup stays. The index runs over
   * buttons, so subclasses must answer for every index below its size.
   */
  void initializeButtonsAndSetListener(View.OnClickListener listener) {
    for (int i = 0; i < buttons.size(); i++) {
      RoundSelectionButton button = buttons.get(i);
      if (this.isButtonVisibleAtIndex(i)) {
        button.setVisibility(View.VISIBLE);
        button.button.setTag(this.getButtonTagAtIndex(i));
        button.button.setText(this.getButtonLabelAtIndex(i));
        button.button.setOnClickListener(listener);
      } else {
        button.setVisibility(View.GONE);
        button.button.setTag(null);
        button.button.setText(null);
        button.button.setOnClickListener(null);
      }
    }
  }
}
