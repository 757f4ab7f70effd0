/*
 * Submits a new Reservation through the inherited api; the Response returns an id and the cancel
 * hash that a later DeleteReservation request needs.
 */
package com.fenvefen.restolastminute.b2c.api;

public class PostReservation {
    public static class Response {
        public String cancelHash;
        public int id;
    }

    public static class Request extends RestoSpiceRequest<Response> {

        private Reservation reservation;

        public Request(Reservation reservation) {
            super(Response.class);
            this.reservation = reservation;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return api.postReservation(reservation);
        }
    }
}
