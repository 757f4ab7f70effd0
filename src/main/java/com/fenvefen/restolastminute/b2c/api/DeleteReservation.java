/*
 * Cancels a booking: the request keeps the cancel hash and, when run, hands it to the inherited
 * api's deleteReservation; the response carries no fields.
 */
package com.fenvefen.restolastminute.b2c.api;

public class DeleteReservation {

    public static class Response {
    }

    public static class Request extends RestoSpiceRequest<Response> {

        private String cancelHash;

        public Request(String cancelHash) {
            super(Response.class);
            this.cancelHash = cancelHash;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            return api.deleteReservation(cancelHash);
        }
    }
}
