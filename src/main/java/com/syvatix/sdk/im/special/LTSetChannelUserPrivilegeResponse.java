/*
 * Holds a channel ID and a send-message flag, with Lombok-generated accessors and constructor.
 */
package com.syvatix.sdk.im.special;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LTSetChannelUserPrivilegeResponse extends LTIQResponse {
    String chID;
    boolean canSendMsg;

}
