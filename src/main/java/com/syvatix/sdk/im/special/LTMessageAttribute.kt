/*
 * Message flags, each a single distinct bit, so values can be combined with OR.
 */
package com.syvatix.sdk.im.special

enum class LTMessageAttribute(var value: Long) {
    SAVE_MSG(0x1),
    SEND_ONLINE_USER(0x2),
    SEND_IN_CHANNEL_USER(0x4),
    SEND_NOTIFICATION(0x8),
    ADD_UNREAD_COUNT(0x10),
    UPDATE_CHANNEL_LAST_MSG(0x20);

}
