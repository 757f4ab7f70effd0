/*
 * Turns failed REST calls into NetworkErrorEvent objects posted on the shared EventBus:
 * handleError pairs the status code with a message read from the body, while
 * onRestClientExceptionThrown posts a generic message with code 0. Both fields must be set before
 * use, which RestoServiceErrorHandler_ does from resources.
 */
package com.fenvefen.restolastminute.b2c.api;

import com.fenvefen.restolastminute.EventBus;
import com.fenvefen.restolastminute.Utils;
import com.fenvefen.restolastminute.b2c.event.NetworkErrorEvent;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

public class RestoServiceErrorHandler implements ResponseErrorHandler, RestErrorHandler {
    String network_error_message;
    EventBus eventBus;

    public static class ErrorResponse {
        public String status;
        public String error;
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        // Any status of 400 or above is a failure: 404 or 500 reach handleError, while 200 or 302
        // do not.
        return response.getRawStatusCode() >= 400;
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        String error_text = readErrorFromResponse(response);

        postEventOnMainThread(new NetworkErrorEvent(response.getRawStatusCode(), error_text));
    }

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        postEventOnMainThread(new NetworkErrorEvent(0, network_error_message));
    }

    /**
     * Posts on the calling thread; package-private so the subclass can override it to move the
     * post to the main thread.
     */
    void postEventOnMainThread(final Object event) {
        eventBus.post(event);
    }

    private String readErrorFromResponse(ClientHttpResponse response) {
        try {
            // Parse response as JSON
            Gson gson = new Gson();
            // Reads the body as JSON; a blank error field or a parse failure falls back to the
            // status text, and failing that to the generic message.
            ErrorResponse error_response = gson.fromJson(new JsonReader(new InputStreamReader(response.getBody())), ErrorResponse.class);

            // Check for error message we extracted
            return Utils.isBlank(error_response.error) ? response.getStatusText() : error_response.error;
        } catch (Exception initial_ex) {
            // Error parsing JSON, just return status text
            try {
                return response.getStatusText();
            } catch (Exception ex) {
                // Error getting status text
                return network_error_message;
            }
        }
    }
}
