/*
 * Wraps an outgoing request so every call carries the user's language, both as a locale query
 * parameter on the URI and as headers, together with JSON content headers and a compatibility
 * marker.
 */
package com.fenvefen.restolastminute.b2c.api;

import java.net.URI;
import java.util.Locale;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.web.util.UriComponentsBuilder;

public class RestoServiceRequest extends HttpRequestWrapper {
    static final String ROOT_URL = "https://www.dining-service.example";

    RestoServiceRequest(HttpRequest request) {
        super(request);
    }

    @Override
    public URI getURI() {
        // Force locale
        URI original_uri = super.getURI();

        // Appends the parameter to the existing URI, e.g. /deals?id=3 becomes
        // /deals?id=3&locale=nl.
        return UriComponentsBuilder
                .fromUri(original_uri)
                .queryParam("locale", getLanguage())
                .build()
                .toUri();
    }

    @Override
    public HttpHeaders getHeaders() {
        HttpHeaders headers = super.getHeaders();

        // Inject into headers
        headers.add("X-RLM-Compatibility", "2");
        // add appends rather than replaces, so values already set on the wrapped request stay
        // alongside these.
        headers.add("Accept-Language", getLanguage());
        headers.add("Accept", "application/json; charset=UTF-8");
        headers.add("Content-Type", "application/json; charset=UTF-8");

        return headers;
    }

    /**
    ==================================================================================================================
        Private Methods
    ==================================================================================================================
    **/

    private String getLanguage() {
        // Any other device language falls back to French: en gives fr, nl stays nl.
        String language = Locale.getDefault().getLanguage();

        // Only supported languages are French and Dutch
        return "fr".equals(language) || "nl".equals(language) ? language : "fr";
    }
}
