/*
 * Fetches one deal by id. Response extends Deal, so the body is read straight into a deal, and the
 * request calls the location-aware api variant only when both coordinates were given.
 */
package com.fenvefen.restolastminute.b2c.api;

public class GetDeal {

    public static class Response extends Deal {

    }

    public static class Request extends RestoSpiceRequest<Response> {
        private String dealId;
        private Double latitude;
        private Double longitude;

        public Request(String dealId) {
            super(Response.class);
            this.dealId = dealId;
        }

        /**
         * Storing the coordinates makes both fields non-null, which switches loadDataFromNetwork
         * to the lat/lon variant.
         */
        public Request(String dealId, double latitude, double longitude) {
            super(Response.class);
            this.dealId = dealId;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            if (latitude != null && longitude != null) {
                return api.getDeal(dealId, latitude, longitude);
            } else {
                return api.getDeal(dealId);
            }
        }
    }
}
