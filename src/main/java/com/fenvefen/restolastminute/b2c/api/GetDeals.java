/*
 * Fetches the deal list around a location; the no-argument constructor leaves the coordinates
 * null, so loadDataFromNetwork sends fixed default coordinates instead.
 */
package com.fenvefen.restolastminute.b2c.api;

import java.util.List;

public class GetDeals {

    public static class Response {
        public List<Deal> deals;
    }

    public static class Request extends RestoSpiceRequest<Response> {

        private Double latitude;
        private Double longitude;

        public Request() {
            super(Response.class);
        }

        /**
         * The primitive doubles are boxed into the fields, so a request built here always uses the
         * given position.
         */
        public Request(double lat, double lon) {
            super(Response.class);
            this.latitude = lat;
            this.longitude = lon;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            if (latitude != null && longitude != null) {
                return api.getDeals(latitude, longitude);
            } else {
                // No location given: fall back to a fixed default location
                return api.getDeals(50.846921, 4.352425);
            }
        }
    }
}
