/*
 * Carries one member's user ID and two LTChannelRole values, affID and roleID, on top of the
 * inherited channel fields.
 */
package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of modify_role for one member.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class SetMemberRoleRequest extends ChannelRequest {

    private String memberUserID;

    private LTChannelRole affID;

    private LTChannelRole roleID;
}
