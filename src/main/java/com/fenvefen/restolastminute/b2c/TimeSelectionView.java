/*
 * A selection view that shows booking times from a deal as buttons. setDealAndListener stores the
 * deal's booking-hour list. The SelectionView hooks then ask, for each button index, whether the
 * button is shown, what its label is and which Calendar is its tag. A click reads that tag back
 * and reports the hour and minute to Listener. initComponents must run before any label is
 * requested, because it creates dateFormat.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.b2c.api.Deal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.selection_view)
public class TimeSelectionView extends SelectionView
{
    private DateFormat dateFormat;
    private List<Calendar> times;

    public TimeSelectionView(Context context) {
        super(context);
    }

    public TimeSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void initComponents() {
        // The pattern comes from a string resource and uses the default locale, so labels follow
        // the device's language.
        dateFormat = new SimpleDateFormat(getContext().getString(R.string.time_format), Locale.getDefault());
        textView.setText(R.string.select_time_label);
    }

    void setDealAndListener(Deal deal, Listener listener) {
        // The index hooks below read times, so it must be set here; before this call they would
        // fail on a null list.
        times = deal.buildBookingHourList();
        initializeButtonsAndSetListener((v) -> {
            Calendar tag = (Calendar) v.getTag();
            // HOUR_OF_DAY gives the 24-hour value, so a tag at 19:30 reports onTimeSelected(19,
            // 30).
            listener.onTimeSelected(tag.get(Calendar.HOUR_OF_DAY), tag.get(Calendar.MINUTE));
        });
    }

    @Override
    boolean isButtonVisibleAtIndex(int index) {
        // Indices past the end of the list are hidden; for example, 3 times and 12 buttons leave
        // only indices 0 to 2 visible.
        return index < times.size();
    }

    @Override
    String getButtonLabelAtIndex(int index) {
        return dateFormat.format(times.get(index).getTime());
    }

    @Override
    Calendar getButtonTagAtIndex(int index) {
        return times.get(index);
    }

    interface Listener
    {
        void onTimeSelected(int hours, int minutes);
    }
}
