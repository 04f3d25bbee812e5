/*
 * Lists the channel enter and exit behaviours, each with an int code, 1 and 2, that Jackson writes
 * as the JSON value and toString returns.
 */
package org.pribeno.sdk.message;

import com.fasterxml.jackson.annotation.JsonValue;

public enum JuikerUserBehavior {
    ENTER_CHANNEL(1),
    EXIT_CHANNEL(2);

    public int value;

    JuikerUserBehavior(int value) {
        this.value = value;
    }

    @JsonValue
    public int getValue() {
        return value;
    }

    @JsonValue
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    /**
     * True when value equals either constant's current code, which is 1 or 2 unless setValue has
     * changed it.
     */
    public boolean isInandOutChannelType() {
        if (value == ENTER_CHANNEL.value ||
                value == EXIT_CHANNEL.value) {
            return true;
        } else {
            return false;
        }
    }
}
