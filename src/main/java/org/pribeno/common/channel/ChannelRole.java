package org.pribeno.common.channel;

/**
 * Role of a member in a channel, stored as roleID/affID; a higher value is a stronger role.
 */
public enum ChannelRole {
    NONE(0),
    INVITED(1),
    PARTICIPANT(2);

    private final int value;

    ChannelRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
