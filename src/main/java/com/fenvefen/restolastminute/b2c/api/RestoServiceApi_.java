/*
 * Implements RestoServiceApi on top of Spring's RestTemplate. The constructor configures the
 * template once with a Gson JSON converter, a request interceptor and a response error handler,
 * and picks the root URL. Each call fills a map of URI template variables, runs a single exchange
 * against a path under that root and returns the deserialized body. A NestedRuntimeException from
 * the exchange goes to the RestErrorHandler set through setRestErrorHandler, after which the
 * method returns null; without such a handler the exception propagates to the caller.
 */
package com.fenvefen.restolastminute.b2c.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestoServiceApi_ implements RestoServiceApi {

    /**
     * Shared by all calls; it is fully set up in the constructor and not changed afterwards.
     */
    private RestTemplate restTemplate;

    /**
     * Null until setRestErrorHandler is called; while it is null, failures are rethrown instead of
     * reported.
     */
    private RestErrorHandler restErrorHandler;

    private String rootUrl;

    public RestoServiceApi_(Context context) {
        RestTemplate restTemplate = new RestTemplate();
        // Clearing the default converters leaves Gson as the only one, so request and response
        // bodies are handled only as JSON mapped onto the api classes.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A new mutable list is installed before adding to it, so RestoServiceRequestInterceptor
        // is the only interceptor on every request.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new RestoServiceRequestInterceptor());
        // RestTemplate asks this handler how to treat non-success HTTP responses before any body
        // is returned.
        restTemplate.setErrorHandler(RestoServiceErrorHandler_.getInstance_(context));
        this.restTemplate = restTemplate;
        // The system property resto.server points the app at another booking service.
        rootUrl = System.getProperty("resto.server", "https://www.booking-service.example");
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        // Can be replaced at any time; each call reads the field once, so a change takes effect
        // from the next failure.
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Request a list of available deals near the given location
     *
     * @return a list of deal items
     */
    @Override
    public GetDeals.Response getDeals(double lat, double lon) {
        try {
            // No headers or body are sent with this GET.
            HttpEntity<?> httpEntity = null;
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lon", lon);
            urlVariables.put("lat", lat);
            // RestTemplate fills {lat} and {lon} from the map by name, so insertion order in the
            // HashMap does not matter; 50.5 and 4.3 produce lat=50.5&lon=4.3.
            String url = rootUrl + "/b2c/dayDeals2?lat={lat}&lon={lon}";
            ResponseEntity<GetDeals.Response> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, GetDeals.Response.class, urlVariables);
            GetDeals.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            // The field is copied to a local, so the null check and the call use the same handler
            // even if it is replaced concurrently.
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        // Reached only after the handler has taken the exception, so callers must handle a null
        // result.
        return null;
    }

    @Override
    public GetRestaurants.Response getRestaurants(double latitude, double longitude, String search) {
        try {
            HttpEntity<?> httpEntity = null;
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            // The search text is URI-encoded during expansion, so spaces or ampersands in it stay
            // within the search parameter.
            urlVariables.put("search", search);
            urlVariables.put("lon", longitude);
            urlVariables.put("lat", latitude);
            // The distance parameter is fixed in the template rather than taken from the caller.
            String url = rootUrl + "/b2c/restaurants?lat={lat}&lon={lon}&search={search}&distance=100000";
            ResponseEntity<GetRestaurants.Response> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, GetRestaurants.Response.class, urlVariables);
            GetRestaurants.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return null;
    }

    /**
     * Request a deal by its id
     *
     * @return a deal item
     */
    @Override
    public GetDeal.Response getDeal(String id) {
        try {
            HttpEntity<?> httpEntity = null;
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            // The id is substituted as a path segment, with reserved characters encoded.
            String url = rootUrl + "/b2c/dayDeals/{id}";
            ResponseEntity<GetDeal.Response> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, GetDeal.Response.class, urlVariables);
            GetDeal.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return null;
    }

    @Override
    public GetDeal.Response getDeal(String id, double lat, double lon) {
        try {
            HttpEntity<?> httpEntity = null;
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lon", lon);
            urlVariables.put("id", id);
            urlVariables.put("lat", lat);
            // Same endpoint as getDeal(id), with the caller's position added as query parameters.
            String url = rootUrl + "/b2c/dayDeals/{id}?lat={lat}&lon={lon}";
            ResponseEntity<GetDeal.Response> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, GetDeal.Response.class, urlVariables);
            GetDeal.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return null;
    }

    /**
     * Request a reservation by its id
     *
     * @return a reservation item
     */
    @Override
    public GetReservation.Response getReservation(int id) {
        try {
            HttpEntity<?> httpEntity = null;
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            // The int id is turned into text when the template is expanded, so 42 requests
            // /b2c/reservation/42.
            String url = rootUrl + "/b2c/reservation/{id}";
            ResponseEntity<GetReservation.Response> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, GetReservation.Response.class, urlVariables);
            GetReservation.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return null;
    }

    /**
     * Post a reservation.
     */
    @Override
    public PostReservation.Response postReservation(Reservation reservation) {
        try {
            // The reservation becomes the request body, written as JSON by the Gson converter;
            // with no URL variables, the exchange overload without a map is used.
            HttpEntity<Reservation> httpEntity = new HttpEntity<>(reservation);

            String url = rootUrl + "/b2c/reservation";
            ResponseEntity<PostReservation.Response> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, PostReservation.Response.class);
            PostReservation.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return null;
    }

    /**
     * Cancel a reservation.
     */
    @Override
    public DeleteReservation.Response deleteReservation(String cancelHash) {
        try {
            HttpEntity<?> httpEntity = null;
            HashMap<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("cancelHash", cancelHash);
            String url = rootUrl + "/b2c/reservation/{cancelHash}";
            // A DELETE on the reservation path keyed by the cancel hash; the expected Response has
            // no fields, so a JSON object body with any fields maps to an empty Response.
            ResponseEntity<DeleteReservation.Response> responseEntity = restTemplate.exchange(url, HttpMethod.DELETE, httpEntity, DeleteReservation.Response.class, urlVariables);
            DeleteReservation.Response result = responseEntity.getBody();
            return result;
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler!= null) {
                errorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return null;
    }
}
