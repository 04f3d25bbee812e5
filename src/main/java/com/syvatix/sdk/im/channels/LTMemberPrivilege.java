package com.syvatix.sdk.im.channels;

import lombok.Data;

/**
 * One member of a channel with its role, in the channel members reply.
 */
@Data
public class LTMemberPrivilege {
    String userID;

    LTChannelRole roleID;
}
