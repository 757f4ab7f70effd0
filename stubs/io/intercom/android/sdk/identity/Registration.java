package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

/**
 * Stand-in for Intercom's user registration (see Intercom): an identified user.
 */
public final class Registration {

    private String email;

    private UserAttributes attributes;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public Registration withUserAttributes(UserAttributes attributes) {
        this.attributes = attributes;
        return this;
    }
}
