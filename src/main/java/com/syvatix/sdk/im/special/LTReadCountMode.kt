package com.syvatix.sdk.im.special

/**
 * Which users a read-count query lists; the value is sent as "readOrUnread".
 */
enum class LTReadCountMode(var value: Int) {
    READ_MODE(0),
    READ_UNREAD_MODE(1);
}
