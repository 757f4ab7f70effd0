package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Intercom's user attributes (see Intercom).
 */
public final class UserAttributes {

    private final Map<String, Object> customAttributes;

    private UserAttributes(Map<String, Object> customAttributes) {
        this.customAttributes = customAttributes;
    }

    public static final class Builder {

        private final Map<String, Object> customAttributes = new HashMap<>();

        public Builder withCustomAttributes(Map<String, ?> attributes) {
            customAttributes.putAll(attributes);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(customAttributes);
        }
    }
}
