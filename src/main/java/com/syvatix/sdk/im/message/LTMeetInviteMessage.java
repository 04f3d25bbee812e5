package com.syvatix.sdk.im.message;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Invitation to a meeting room; the whole message is sent as JSON content.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTMeetInviteMessage extends LTMessage {
    private String meetID;

    private String callerID;

    private String callerNickName;

    private String subject;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_MEET_INCOMING;
    }
}
