package com.yahoo.onepush.notification.attribute;

/**
 * Receives the outcome of setting custom attributes.
 */
public interface ISetCustomAttributesOperationListener {
    void onComplete(SetCustomAttributesOperationContext operationContext);
}
