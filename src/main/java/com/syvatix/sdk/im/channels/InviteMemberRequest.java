package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of invite_member; joinMethod is set only when it is above NORMAL.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class InviteMemberRequest extends ChannelRequest {
}
