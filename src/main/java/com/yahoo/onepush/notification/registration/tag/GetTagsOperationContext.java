package com.yahoo.onepush.notification.registration.tag;

import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.registration.Registration;

/**
 * The outcome of reading the tags of a registration.
 */
public class GetTagsOperationContext extends TagOperationBaseContext {
    public GetTagsOperationContext(OperationError error, Registration registration) {
        super(error, registration);
    }
}
