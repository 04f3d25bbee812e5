/*
 * Result of a set-custom-attributes operation, pairing the base error code with the attribute map
 * passed in.
 */
package com.yahoo.onepush.notification.attribute;

import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;

import java.util.Map;

public class SetCustomAttributesOperationContext extends OperationContext {
    private Map<String, String> attributes;

    public SetCustomAttributesOperationContext(OperationError errorCode, Map<String, String> attributes) {
        super(errorCode);
        // Keeps a reference to the caller's map, so later changes to it show through
        // getAttributes.
        this.attributes = attributes;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
