package com.fenvefen.restolastminute.b2c.event;

/**
 * A failed call to the booking service: the HTTP status, 0 when there was no response, and the
 * message to show.
 */
public class NetworkErrorEvent {
    private final int statusCode;
    private final String message;

    public NetworkErrorEvent(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
