/*
 * A FrameLayout row for the settings list that exposes its title text, description text, ripple
 * wrapper and spacer to code in the same package. The views are bound from the settings_list_item
 * layout.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.fenvefen.restolastminute.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.settings_list_item)
public class SettingsListItem extends FrameLayout
{
    public SettingsListItem(Context context) {
        super(context);
    }

    public SettingsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingsListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * These stay null until the layout has been inflated and bound. Each field is bound to the
     * view id of the same name, for example R.id.titleTextView.
     */
    @ViewById
    TextView titleTextView;
    @ViewById
    TextView descriptionTextView;
    @ViewById
    MaterialRippleLayout rippleLayout;
    @ViewById
    View spacer;
}
