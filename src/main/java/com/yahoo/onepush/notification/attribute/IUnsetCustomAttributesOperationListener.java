package com.yahoo.onepush.notification.attribute;

/**
 * Receives the outcome of removing custom attributes.
 */
public interface IUnsetCustomAttributesOperationListener {
    void onComplete(UnsetCustomAttributesOperationContext operationContext);
}
