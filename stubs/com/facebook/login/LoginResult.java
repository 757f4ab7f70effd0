package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's login result (see com.facebook.CallbackManager).
 */
public final class LoginResult {

    public AccessToken getAccessToken() {
        return new AccessToken();
    }
}
