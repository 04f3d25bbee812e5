package com.syvatix.sdk.im.channels;

import com.syvatix.sdk.im.message.LTMessageResponse;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when a member leaves a channel.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTLeaveChannelResponse extends LTMessageResponse {
}
