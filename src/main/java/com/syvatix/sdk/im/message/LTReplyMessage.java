package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import lombok.Data;

/**
 * The message that a message replies to.
 */
@Data
public class LTReplyMessage {
    String msgID;

    String senderID;

    String msgContent;

    /**
     * The reply as the JSON text that goes into a message's extInfo.
     */
    public String formatString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
