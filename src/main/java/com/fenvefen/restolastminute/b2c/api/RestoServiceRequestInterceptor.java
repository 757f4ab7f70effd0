/*
 * Plugged into the REST client as an interceptor, it swaps each request for a RestoServiceRequest
 * before it is sent, leaving the body unchanged, so the locale and headers apply to every call.
 */
package com.fenvefen.restolastminute.b2c.api;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class RestoServiceRequestInterceptor implements ClientHttpRequestInterceptor {
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {

        return execution.execute(new RestoServiceRequest(request), body);
    }
}
