/*
 * Result of an unset-custom-attributes operation, pairing the base error code with the attribute
 * keys passed in.
 */
package com.yahoo.onepush.notification.attribute;

import com.yahoo.onepush.notification.OperationContext;
import com.yahoo.onepush.notification.OperationError;

import java.util.Set;

public class UnsetCustomAttributesOperationContext extends OperationContext {
    private Set<String> attributeKeys;

    public UnsetCustomAttributesOperationContext(OperationError errorCode, Set<String> attributeKeys) {
        super(errorCode);
        // Keeps a reference to the caller's set, so later changes to it show through
        // getAttributeKeys.
        this.attributeKeys = attributeKeys;
    }

    public Set<String> getAttributeKeys() {
        return attributeKeys;
    }
}
