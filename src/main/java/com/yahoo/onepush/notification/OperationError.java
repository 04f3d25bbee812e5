package com.yahoo.onepush.notification;

/**
 * The outcome of an operation of the notification service.
 */
public enum OperationError {
    ERR_OK,
    ERR_NOT_IMPLEMENTED,
    ERR_REGISTER_FAILURE
}
