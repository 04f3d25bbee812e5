/*
 * Holds per-channel unread entries plus totalUnread, a separate field not computed from the list.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.channels.LTUnreadChannel;

import java.util.List;

import lombok.Data;

@Data
public class LTQueryUnreadChannelsResponse extends LTIQResponse {
    int totalUnread;
    List<LTUnreadChannel> result;
}
