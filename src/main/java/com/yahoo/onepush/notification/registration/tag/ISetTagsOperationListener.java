package com.yahoo.onepush.notification.registration.tag;

/**
 * Receives the outcome of setting tags.
 */
public interface ISetTagsOperationListener {
    void onComplete(SetTagsOperationContext operationContext);
}
