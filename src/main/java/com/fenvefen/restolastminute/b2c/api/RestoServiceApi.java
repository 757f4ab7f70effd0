package com.fenvefen.restolastminute.b2c.api;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;

/**
 * Implemented by RestoServiceApi_. When a RestErrorHandler is set through setRestErrorHandler, a
 * failing call reports to it and returns null instead of throwing.
 */
public interface RestoServiceApi extends RestClientErrorHandling {

    /**
     * Request a list of available deals near the given location
     *
     * @return a list of deal items
     */
    GetDeals.Response getDeals(double lat, double lon);

    /**
     * The implementation also sends a fixed distance of 100000 with the search.
     */
    GetRestaurants.Response getRestaurants(double lat, double lon, String search);

    /**
     * Request a deal by its id
     *
     * @return a deal item
     */
    GetDeal.Response getDeal(String id);

    /**
     * The same deal lookup as getDeal(String), but with coordinates sent as query parameters.
     */
    GetDeal.Response getDeal(String id, double lat, double lon);

    /**
     * Request a reservation by its id
     *
     * @return a reservation item
     */
    GetReservation.Response getReservation(int id);

    /**
     * Post a reservation.
     */
    PostReservation.Response postReservation(Reservation reservation);

    /**
     * Cancel a reservation.
     */
    DeleteReservation.Response deleteReservation(String cancelHash);
}
