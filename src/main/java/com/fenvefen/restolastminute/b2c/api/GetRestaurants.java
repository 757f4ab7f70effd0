/*
 * Searches restaurants by text around a location. Both constructors store the search text as
 * given. When no coordinates were set, the request falls back to fixed default coordinates and
 * still passes the search text.
 */
package com.fenvefen.restolastminute.b2c.api;

import java.util.List;

public class GetRestaurants {

    public static class Response {
        public List<Restaurant> restaurants;
    }

    public static class Request extends RestoSpiceRequest<Response> {

        private Double latitude;
        private Double longitude;
        /**
         * Both constructors overwrite this empty default, so a null argument reaches the api as
         * null.
         */
        private String search = "";

        public Request(double lat, double lon, String search) {
            super(Response.class);
            this.latitude = lat;
            this.longitude = lon;
            this.search = search;
        }

        public Request(String search) {
            super(Response.class);
            this.search = search;
        }

        @Override
        public Response loadDataFromNetwork() throws Exception {
            if (latitude != null && longitude != null) {
                return api.getRestaurants(latitude, longitude, search);
            } else {
                // No location given: fall back to a fixed default location
                return api.getRestaurants(50.846921, 4.352425, search);
            }
        }
    }
}
