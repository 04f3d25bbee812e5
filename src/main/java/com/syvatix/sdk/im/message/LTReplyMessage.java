package com.syvatix.sdk.im.message;

import lombok.Data;

/**
 * The message that a message replies to.
 */
@Data
public class LTReplyMessage {
    String msgID;

    String senderID;

    String msgContent;
}
