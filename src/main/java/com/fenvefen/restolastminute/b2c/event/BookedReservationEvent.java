/*
 * Mutable holder for a single BookedReservation passed as an event; the reference is stored as
 * given, with no copy, and can be replaced by the setter.
 */
package com.fenvefen.restolastminute.b2c.event;

import com.fenvefen.restolastminute.b2c.api.BookedReservation;

public class BookedReservationEvent {
    private BookedReservation reservation;

    public BookedReservationEvent(BookedReservation reservation) {
        this.reservation = reservation;
    }

    public BookedReservation getReservation() {
        return reservation;
    }

    public void setReservation(BookedReservation reservation) {
        this.reservation = reservation;
    }
}
