package com.fenvefen.restolastminute;

import com.squareup.otto.Bus;

/**
 * Application-wide event bus.
 */
public class EventBus extends Bus {
}
