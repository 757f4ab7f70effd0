/*
 * Keeps the user's booked reservations in one Gson-backed list store file under the app's files
 * directory and answers which of them belong to today. Writes go straight to the store. Reads go
 * through getList, which drops entries not booked today and orders the rest by descending getTime,
 * so getMostRecentReservation and hasReservation only see today's bookings.
 */
package com.fenvefen.restolastminute.b2c;

import android.content.Context;
import android.util.Log;

import au.com.gridstone.rxstore.ListStore;
import au.com.gridstone.rxstore.RxStore;
import au.com.gridstone.rxstore.converters.GsonConverter;

import com.fenvefen.restolastminute.b2c.api.BookedReservation;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

class ReservationManager {

    private final ListStore<BookedReservation> store;

    ReservationManager(Context context) {
        store = RxStore.list(
                new File(context.getFilesDir(), "reservation"),
                new GsonConverter(),
                BookedReservation.class
        );
    }

    /**
     * Returns null only for a null reservation; add and remove reject null first, so they always
     * receive the shared store.
     */
    private ListStore<BookedReservation> getStoreFor(BookedReservation reservation) {
        if (reservation == null) {
            return null;
        }

        // All reservations share a single store
        return store;
    }

    void add(BookedReservation reservation) {
        if (reservation == null) {
            return;
        }
        getStoreFor(reservation).add(reservation);
    }

    void remove(BookedReservation reservation) {
        if (reservation == null) {
            return;
        }
        // Only the reservation with this id is removed; the others stay stored
        ListStore<BookedReservation> reservationStore = getStoreFor(reservation);
        // Reads the whole list, keeps the entries whose id differs, and writes the result back
        // with put, so each removal rewrites the stored list.
        reservationStore.put(StreamSupport.stream(reservationStore.blockingGet())
                .filter(stored -> stored.id != reservation.id)
                .collect(Collectors.toList()));
    }

    /**
     * Returns the head of getList, which is the entry with the greatest getTime value among
     * today's bookings, or null if none were booked today.
     */
    BookedReservation getMostRecentReservation() {
        List<BookedReservation> list = getList();
        Iterator<BookedReservation> iterator = list.iterator();

        return iterator.hasNext() ? iterator.next() : null;
    }

    boolean hasReservation() {
        return getMostRecentReservation() != null;
    }

    private List<BookedReservation> getList() {
        List<BookedReservation> bookedReservations;
        try {
            // If the stored data can't be read, the store is cleared so the next read starts from
            // an empty list instead of failing again.
            bookedReservations = store.blockingGet();
        } catch (Exception e) {
            // Cached data could not be read: log and clear it
            Log.e("XXX", "Unable to parse booked reservations from cache", e);
            store.clear();
            bookedReservations = Collections.emptyList();
        }

        final Date today = new Date();
        // bookingTimestamp is read as milliseconds since the epoch; only entries on today's
        // calendar day remain, and comparing reservation2 to reservation1 sorts them in descending
        // getTime order.
        return StreamSupport.stream(bookedReservations)
                .filter(reservation -> isSameDay(new Date(reservation.bookingTimestamp), today))
                .sorted((reservation1, reservation2) -> reservation2.getTime().compareTo(reservation1.getTime()))
                .collect(Collectors.toList());
    }

    void clear() {
        store.clear();
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next night
     * count as different days while 00:01 and 23:59 of one day match.
     */
    private static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
