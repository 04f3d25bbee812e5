package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Reply to a sent message; message holds the message as the SDK parsed it.
 */
public class LTSendMessageResponse extends LTMessageResponse {

    @JsonIgnore
    LTMessage message;

    public LTMessage getMessage() {
        return message;
    }

    public void setMessage(LTMessage message) {
        this.message = message;
    }
}
