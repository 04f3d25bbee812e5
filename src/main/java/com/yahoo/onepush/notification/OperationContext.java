/*
 * Base result of an operation: subclasses add their inputs, and the error code can be replaced
 * after construction.
 */
package com.yahoo.onepush.notification;

public abstract class OperationContext {
    private OperationError errorCode;

    public OperationContext(OperationError errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if the error code is null.
        return "error code: " + errorCode.toString();
    }

    public OperationError getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(OperationError errorCode) {
        this.errorCode = errorCode;
    }
}
