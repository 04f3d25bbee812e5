/*
 * Pairs a channel's ID and type with its last read time.
 */
package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.channels.LTChannelType;

import lombok.Data;

@Data
public class LTChannelReadTime {
    String chID;
    LTChannelType chType;
    long lastReadTime;
}
