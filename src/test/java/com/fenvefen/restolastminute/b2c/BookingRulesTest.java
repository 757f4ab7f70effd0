/*
 * Checks two booking rules on plain model objects under Robolectric: which half-hour slots a deal
 * offers at a given local hour, and which stored reservation counts as the current one. The first
 * test fixes the hour with TestHost.setLocalHour and compares formatted slot lists. The second
 * drives the ReservationManager_ instance, which it clears first so reservations left from
 * elsewhere are not counted.
 */
package com.fenvefen.restolastminute.b2c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvefen.restolastminute.TestHost;
import com.fenvefen.restolastminute.b2c.api.BookedReservation;
import com.fenvefen.restolastminute.b2c.api.Deal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

    /**
     * Captured when the test instance is built, before any test body runs, so tearDown can restore
     * it and a zone change made during one test does not reach the next.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /**
     * The start minute is always 30, so a start hour of 19 gives a first dinner slot of 19:30;
     * slots come back as HH:mm strings in the default zone, in list order.
     */
    private static List<String> bookingTimes(Boolean lunch, Boolean dinner, int startHour, int endHour) {
        Deal deal = new Deal();
        deal.lunch = lunch;
        deal.dinner = dinner;
        deal.startBookingHour = startHour;
        deal.startBookingMinute = 30;
        deal.endBookingHour = endHour;
        List<String> times = new ArrayList<>();
        for (Calendar time : deal.buildBookingHourList()) {
            times.add(new SimpleDateFormat("HH:mm").format(time.getTime()));
        }
        return times;
    }

    @Test
    public void bookingTimesAreLunchThenEveryHalfHourOfDinnerStillToCome() {
        // At 11:00 the lunch slots 12:00 to 13:00 still come, then dinner up to the end hour. With
        // start and end hours of 0, dinner is expected to run from 18:30 to 23:00. With lunch and
        // dinner both null, there are no slots.
        TestHost.setLocalHour(11);
        assertEquals(Arrays.asList("12:00", "12:30", "13:00", "19:30", "20:00", "20:30", "21:00"),
                bookingTimes(true, true, 19, 21));
        assertEquals(Arrays.asList("18:30", "19:00", "19:30", "20:00", "20:30", "21:00", "21:30", "22:00", "22:30", "23:00"),
                bookingTimes(false, true, 0, 0));
        assertEquals(Arrays.asList(), bookingTimes(null, null, 19, 21));

        // By 20:00 the lunch slots and the 19:30 and 20:00 dinner slots are gone.
        TestHost.setLocalHour(20);
        assertEquals(Arrays.asList("20:30", "21:00"), bookingTimes(true, true, 19, 21));
        // At 22:00 a deal that ends at 21 is inactive, even with four places left.
        TestHost.setLocalHour(22);
        Deal late = new Deal();
        late.dinner = true;
        late.startBookingHour = 19;
        late.endBookingHour = 21;
        late.availablePlaces = 4;
        assertEquals(false, late.isActive());
    }

    @Test
    public void onlyTodaysLatestBookingIsKept() {
        ReservationManager reservations = ReservationManager_.getInstance_(RuntimeEnvironment.getApplication());
        reservations.clear();
        // Stamped 24 hours back, so it falls on the previous day and getMostRecentReservation
        // ignores it.
        BookedReservation yesterday = booking(23, System.currentTimeMillis() - 24 * 3600 * 1000L);
        reservations.add(yesterday);
        assertNull(reservations.getMostRecentReservation());

        // The hours are added out of order (12, 19, 13), and the latest hour, not the last one
        // added, is returned; once 19 is removed, 13 is the latest.
        reservations.add(booking(12, System.currentTimeMillis()));
        reservations.add(booking(19, System.currentTimeMillis()));
        reservations.add(booking(13, System.currentTimeMillis()));
        assertEquals(19, reservations.getMostRecentReservation().hour);

        reservations.remove(reservations.getMostRecentReservation());
        assertEquals(13, reservations.getMostRecentReservation().hour);
    }

    private static BookedReservation booking(int hour, long bookingTimestamp) {
        BookedReservation reservation = new BookedReservation();
        // The id is the hour, so each booking in a test has its own id.
        reservation.id = hour;
        reservation.hour = hour;
        reservation.bookingTimestamp = bookingTimestamp;
        return reservation;
    }
}
