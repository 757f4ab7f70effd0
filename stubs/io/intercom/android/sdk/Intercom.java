package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

/**
 * Stand-in for the Intercom SDK (its dependencies are not served; a messaging service): keeps the
 * current user, null while the user is anonymous.
 */
public final class Intercom {

    private static final Intercom client = new Intercom();

    private Registration user;

    private Intercom() {
    }

    public static Intercom client() {
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        user = registration;
    }

    public void registerUnidentifiedUser() {
        user = null;
    }

    public void reset() {
        user = null;
    }
}
