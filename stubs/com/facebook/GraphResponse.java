package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API response (see CallbackManager): always an error.
 */
public final class GraphResponse {

    public FacebookRequestError getError() {
        return new FacebookRequestError();
    }
}
