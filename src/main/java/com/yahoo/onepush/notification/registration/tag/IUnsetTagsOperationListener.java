package com.yahoo.onepush.notification.registration.tag;

/**
 * Receives the outcome of removing tags.
 */
public interface IUnsetTagsOperationListener {
    void onComplete(UnsetTagsOperationContext operationContext);
}
