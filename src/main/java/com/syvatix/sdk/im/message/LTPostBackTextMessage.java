/*
 * Postback message that displays as text; the builder sets msgContent and getMsgType always
 * reports TYPE_POSTBACK_TEXT.
 */
package com.syvatix.sdk.im.message;

import lombok.Getter;
import lombok.experimental.SuperBuilder;

/**
 * Postback message shown as text.
 */
@Getter
@SuperBuilder(toBuilder = true)
public class LTPostBackTextMessage extends LTMessage {
    private String msgContent;

    @Override
    public LTMessageType getMsgType() {
        return LTMessageType.TYPE_POSTBACK_TEXT;
    }
}
