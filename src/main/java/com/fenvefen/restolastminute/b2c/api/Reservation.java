/*
 * Booking form data that PostReservation sends: guest contact details, party size, time and the id
 * of the day deal.
 */
package com.fenvefen.restolastminute.b2c.api;

import java.io.Serializable;

public class Reservation implements Serializable {
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String email;
    public int places;
    public int hour;
    public int minute;
    public String dayDealId;
    public String cancelHash;
}
