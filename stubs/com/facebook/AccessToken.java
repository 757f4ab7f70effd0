package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (see CallbackManager).
 */
public final class AccessToken {
}
