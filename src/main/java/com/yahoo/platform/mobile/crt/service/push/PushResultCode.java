package com.yahoo.platform.mobile.crt.service.push;

/**
 * The result of a push operation.
 */
public enum PushResultCode {
    ERR_OK("success");

    private final String description;

    PushResultCode(String description) {
        this.description = description;
    }

    /** Text for logs that says what the result means. */
    public String getDescription() {
        return description;
    }
}
