/*
 * Loads one reservation by its integer id; Response extends Reservation so the body maps onto
 * reservation fields, and the request forwards the id to the inherited api.
 */
package com.fenvefen.restolastminute.b2c.api;

public class GetReservation {

    public static class Response extends Reservation {

    }

    public static class Request extends RestoSpiceRequest<Response> {

        private int reservationId;

        public Request(int id) {
            super(Response.class);
            this.reservationId = id;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return api.getReservation(reservationId);
        }
    }
}
