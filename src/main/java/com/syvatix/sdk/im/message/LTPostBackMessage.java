package com.syvatix.sdk.im.message;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Postback message; the content is the postback data.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTPostBackMessage extends LTMessage {
    private String msgContent;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_POSTBACK;
    }
}
