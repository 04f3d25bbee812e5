/*
 * Adds the tag set for an update to the registration context. The set reference is stored as
 * given, so later changes by the caller show through getTags.
 */
package com.yahoo.onepush.notification.registration.tag;

import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.Registration;

import java.util.Set;

abstract class TagUpdateContext extends TagOperationBaseContext {

    private Set<String> tags;
    public TagUpdateContext(OperationError operationError, Registration registration, Set<String> tags) {
        super(operationError, registration);
        this.tags = tags;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        // The tags are not included in the text.
        return super.toString();
    }
}
