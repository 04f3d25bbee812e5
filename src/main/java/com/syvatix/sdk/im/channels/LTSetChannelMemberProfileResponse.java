package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when a member changes its profile in a channel.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTSetChannelMemberProfileResponse extends LTMessageResponse {
}
