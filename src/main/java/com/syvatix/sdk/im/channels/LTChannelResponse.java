package com.syvatix.sdk.im.channels;

import lombok.Data;

/**
 * One channel in the channel list reply.
 */
@Data
public class LTChannelResponse {
    String chID;

    LTChannelType chType;

    String subject;
}
