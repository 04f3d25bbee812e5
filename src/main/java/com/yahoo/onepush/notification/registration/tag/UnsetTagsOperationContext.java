/*
 * Carries the outcome of an unset-tags request by handing the error, registration and tag set
 * straight to TagUpdateContext, with no state or behavior of its own.
 */
package com.yahoo.onepush.notification.registration.tag;

import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.Registration;

import java.util.Set;

/**
 * Result context of an unset-tags operation
 */
public class UnsetTagsOperationContext extends TagUpdateContext {
    public UnsetTagsOperationContext(final OperationError error, final Registration registration, final Set<String> tags) {
        super(error, registration, tags);
    }
}
