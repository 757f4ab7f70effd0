package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph API error (see CallbackManager).
 */
public final class FacebookRequestError {

    private static final String NOT_AVAILABLE = "Facebook is not available";

    public String getErrorUserTitle() {
        return NOT_AVAILABLE;
    }

    public String getErrorMessage() {
        return NOT_AVAILABLE;
    }

    public String getErrorRecoveryMessage() {
        return NOT_AVAILABLE;
    }
}
