package com.syvatix.sdk.im.channels;

/**
 * Role of a member in a channel.
 */
public enum LTChannelRole {
    MODERATOR,
    ADMIN
}
