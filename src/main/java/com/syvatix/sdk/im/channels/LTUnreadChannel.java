package com.syvatix.sdk.im.channels;

import lombok.Data;

/**
 * One channel with its unread message count.
 */
@Data
public class LTUnreadChannel {
    String chID;

    int unreadCount;
}
