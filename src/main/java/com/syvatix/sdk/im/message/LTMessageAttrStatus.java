/*
 * Pin states for message attributes; @JsonValue makes Jackson write each constant as its int code.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonValue;

public enum LTMessageAttrStatus {

    STATUS_NONE(0),
    STATUS_PIN(1);

    private final int value;

    LTMessageAttrStatus(int newValue) {
        value = newValue;
    }

    @JsonValue
    public int getValue() {
        return value;
    }
}
