/*
 * Lets the user pick a number of places for a deal. Button i is labelled i+1 and is visible only
 * while i is below the deal's safe available places. A click reports the button's tag plus one to
 * the listener.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.b2c.api.Deal;

public class PlaceSelectionView
    extends SelectionView
{
    private Deal deal;

    public PlaceSelectionView(Context context) {
        super(context);
    }

    public PlaceSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlaceSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    interface Listener {
        void onPlacesSelected(int nrPlaces);
    }

    void initComponents() {
        textView.setText(R.string.select_number_of_places_label);
    }

    void setDealAndListener(Deal deal, Listener listener) {
        this.deal = deal;
        // deal is stored first, because isButtonVisibleAtIndex dereferences it and would fail on
        // null.
        initializeButtonsAndSetListener(
            v -> listener.onPlacesSelected(((Integer)v.getTag()) + 1)
        );
    }

    @Override
    boolean isButtonVisibleAtIndex(int index) {
        // With 4 safe available places, indices 0 to 3 pass, giving buttons labelled 1 to 4.
        return index < deal.getSafeAvailablePlaces();
    }

    @Override
    String getButtonLabelAtIndex(int index) {
        return String.valueOf(index + 1);
    }

    @Override
    Integer getButtonTagAtIndex(int index) {
        return index;
    }
}
