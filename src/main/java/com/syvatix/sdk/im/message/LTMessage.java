/*
 * Abstract base for message payloads; Lombok supplies getters, a no-arg constructor and a
 * toBuilder-enabled builder that subclasses extend.
 */
package com.syvatix.sdk.im.message;

import com.syvatix.sdk.im.channels.LTChannelType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
public abstract class LTMessage {

    private String transID;

    private String chID;

    private LTChannelType chType;

    private LTReplyMessage replyMessage;

    private String parentMsgID;

    private String groupID;

    /**
     * Each concrete subclass names its own type.
     */
    public abstract LTMessageType getMsgType();
}
