package com.syvatix.sdk.im.channels;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of answer_invitation: agree is 1 to join, byWho names the inviting user.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class AnswerInvitationRequest extends ChannelRequest {

    private String byWho;

    private int agree;
}
