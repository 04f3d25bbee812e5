/*
 * Lists how a user joined a channel, each with a fixed integer code from 0 to 4 that Jackson
 * writes through @JsonValue instead of the constant name.
 */
package com.syvatix.sdk.im.channels;

import com.fasterxml.jackson.annotation.JsonValue;

public enum LTJoinMethod {
    NORMAL(0),
    USER_QRCODE(1),
    MODERATOR_PHOME_JOIN(2),
    USER_SEARCH(3),
    MODERATOR__QRCODE(4)
    ;
    private final int value;

    LTJoinMethod(int value) {
        this.value = value;
    };

    @JsonValue
    public int getValue(){
        return value;
    }
}
