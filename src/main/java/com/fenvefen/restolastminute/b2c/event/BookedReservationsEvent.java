/*
 * Mutable event holding a list of booked reservations; the list reference is stored as given.
 */
package com.fenvefen.restolastminute.b2c.event;

import com.fenvefen.restolastminute.b2c.api.BookedReservation;

import java.util.ArrayList;
import java.util.List;

public class BookedReservationsEvent {
    private List<BookedReservation> reservations;

    /**
     * The no-argument form starts with an empty list, so getReservations is not null unless null
     * is passed or set.
     */
    public BookedReservationsEvent() {
        this(new ArrayList<BookedReservation>());
    }

    public BookedReservationsEvent(List<BookedReservation> reservations) {
        this.reservations = reservations;
    }

    public List<BookedReservation> getReservations() {
        return reservations;
    }

    public void setReservations(List<BookedReservation> reservations) {
        this.reservations = reservations;
    }
}
