package com.yahoo.onepush.notification.registration.credential;

/**
 * Kinds of user id.
 */
public enum UserIdType {
    YAHOO_GUID
}
