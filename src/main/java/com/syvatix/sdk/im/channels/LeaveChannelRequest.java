package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of leave_channel.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class LeaveChannelRequest extends ChannelRequest {
}
