/*
 * Collects the fields of one outgoing message and writes them as a JSON payload; toJsonString
 * passes it through ExtInfoParser first so that reply data lands in extInfo.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import com.syvatix.sdk.im.channels.LTChannelType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of send_message: one message to one channel. A reply message is moved into extInfo under "reply" before the request is written.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class SendMessageRequest extends MessageRequestAbstract {

    private String chID;

    private LTChannelType chType;

    private String msgContent;

    /**
     * This is already JSON text, not a map, so it is written as a string value.
     */
    private String extInfo;

    private LTMessageType msgType;

    private String filename;

    private Long filesize;

    private String msgCategory;

    private String msgTagUser;

    private LTReplyMessage replyMessage;

    private String parentMsgID;

    private Long customizeBits;

    private String groupID;

    private Long timeToSend;

    @Override
    public String toJsonString() {
        try {
            // Jackson serializes the object that formatReplyDatatoExtInfo returns rather than
            // this, so the changes that method makes appear in the payload.
            return DataObjectMapper.getInstance().writeValueAsString(ExtInfoParser.getInstance().formatReplyDatatoExtInfo(this));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // After a failure the trace is printed and "{}" is returned.
        return "{}";
    }
}
