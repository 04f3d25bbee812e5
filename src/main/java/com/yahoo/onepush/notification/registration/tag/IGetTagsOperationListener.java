package com.yahoo.onepush.notification.registration.tag;

import java.util.Set;

/**
 * Receives the tags of a registration; null when they could not be read.
 */
public interface IGetTagsOperationListener {
    void onComplete(GetTagsOperationContext operationContext, Set<String> tags);
}
