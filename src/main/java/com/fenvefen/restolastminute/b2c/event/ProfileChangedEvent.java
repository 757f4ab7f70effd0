package com.fenvefen.restolastminute.b2c.event;

/**
 * Indicates user profile has changed
 */
public class ProfileChangedEvent {
}
