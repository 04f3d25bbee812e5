package com.syvatix.sdk.im.video;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Status of a meet room, read from the returnCode of the room replies. MEET_PASSWORD_SUCCESS is
 * set by the SDK, not by the server.
 */
public enum LTMeetStatus {
    MEET_ROOM_CREATE_SUCCESS(0),
    MEET_ROOM_EXIST(1),
    MEET_PASSWORD_SUCCESS(2);

    private final int value;

    LTMeetStatus(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    @JsonCreator
    public static LTMeetStatus fromValue(int value) {
        for (LTMeetStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
