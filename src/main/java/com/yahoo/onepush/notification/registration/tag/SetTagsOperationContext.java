/*
 * Carries the outcome of a set-tags request: the error, registration and tag set pass unchanged to
 * TagUpdateContext, and toString adds nothing to the parent's text.
 */
package com.yahoo.onepush.notification.registration.tag;

import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.Registration;

import java.util.Set;

/**
 * Result context of a set-tags operation
 */
public class SetTagsOperationContext extends TagUpdateContext {
    public SetTagsOperationContext(final OperationError error, final Registration registration, final Set<String> tags) {
        super(error, registration, tags);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
