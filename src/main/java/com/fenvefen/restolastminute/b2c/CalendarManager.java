/*
 * Adds dinner reservations to the device calendar through the calendar content provider.
 * getCalendarItems lists the calendars sorted by display name. ensureSelectedCalendar picks the
 * calendar whose id is stored in preferences, or falls back to the first in that order and stores
 * it. createCalenderEvent writes a 90-minute event into that calendar. preferences must be
 * injected before any of these methods is called.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.util.Log;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.RestoPreferences_;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CalendarManager {

    /**
     * Injected by the subclass; holds the chosen calendar id.
     */
    RestoPreferences_ preferences;

    private final Context context;

    CalendarManager(Context context) {
        this.context = context;
    }

    Item ensureSelectedCalendar() {
        List<Item> calendarItems = getCalendarItems();
        Long id = preferences.calendarId().get();

        if (id != null) {
            for (Item item : calendarItems) {
                // The Long id unboxes for the comparison with the primitive item id.
                if (item.id == id) {
                    return item;
                }
            }
        }

        // A stored id that no longer matches any calendar is handled like a missing one: the
        // alphabetically first calendar is chosen and saved.
        if (!calendarItems.isEmpty()) {
            Item item = calendarItems.get(0);
            preferences.edit().calendarId().put(item.id).apply();
            return item;
        }

        // Null when the device has no calendars; createCalenderEvent then returns false.
        return null;
    }

    List<Item> getCalendarItems() {
        List<Item> result = new ArrayList<>();
        String projection[] = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.OWNER_ACCOUNT};

        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        try {
            // A null cursor yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Only columns 0 and 2, the id and the display name, are read.
                Long calID = cursor.getLong(0);
                String displayName = cursor.getString(2);

                Item item = new Item(calID, displayName);
                result.add(item);

            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    Log.e("", "unable to close cursor");
                }
            }
        }

        // Sorting by name makes the fallback choice above the same on every call.
        Collections.sort(result);
        return result;
    }

    boolean createCalenderEvent(BookedReservation reservation) {
        Item calendarItem = ensureSelectedCalendar();
        if (calendarItem == null) {
            return false;
        }
        String dinnerTitle = context.getString(R.string.calendar_dinner_reservation_title, reservation.deal.name);

        // The event is dated today; only the hour and minute come from the reservation. Example:
        // hour 19 and minute 30 give today at 19:30:00.000 in the default time zone, ending at
        // 21:00 through the 90-minute duration.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, reservation.hour);
        calendar.set(Calendar.MINUTE, reservation.minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarItem.id);
        event.put(CalendarContract.Events.TITLE, dinnerTitle);
        event.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, calendar.getTimeZone().getID());
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.DURATION, "+PT90M");
        event.put(CalendarContract.Events.EVENT_LOCATION, reservation.deal.buildAddressString(context));

        // Returns true once the insert call returns.
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        return true;
    }

    /**
     * Calendar entry ordered by name but equal by id, so two calendars with the same name compare
     * as 0 yet stay unequal.
     */
    public static class Item implements Comparable<Item> {
        private final long id;
        private final String name;

        Item(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int compareTo(Item that) {
            return this.name.compareTo(that.name);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Item item = (Item) o;

            return id == item.id;
        }

        @Override
        public int hashCode() {
            // Folds the upper and lower 32 bits of the id, the same formula as Long.hashCode,
            // which keeps it consistent with equals on id.
            return (int) (id ^ (id >>> 32));
        }
    }
}
