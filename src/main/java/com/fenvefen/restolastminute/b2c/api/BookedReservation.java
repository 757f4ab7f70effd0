/*
 * Holds a booked table, with party size, time, cancel hash and the deal it belongs to; getTime
 * turns the stored hour and minute into a Date through Utils.getCalendar.
 */
package com.fenvefen.restolastminute.b2c.api;

import com.fenvefen.restolastminute.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class BookedReservation implements Serializable {
    public int id;
    public int places;
    public int hour;
    public int minute;
    public String cancelHash;
    public Deal deal;
    public long bookingTimestamp;

    public Date getTime() {
        Calendar cal = Utils.getCalendar(hour, minute);
        return cal.getTime();
    }
}
