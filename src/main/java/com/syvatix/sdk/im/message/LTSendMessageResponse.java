package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Reply to a sent message; message holds the message as the SDK parsed it.
 */
@SuperBuilder
@NoArgsConstructor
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
