package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of kick_member; members carries the user IDs to remove.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class KickMemberRequest extends ChannelRequest {
}
