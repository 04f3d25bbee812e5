/*
 * Holds the target channel IDs and the message requests, and serializes both into the JSON payload
 * of that request.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of broadcast_messages: the same messages to every channel in chIDs.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class SendBroadcastMessageRequest extends MessageRequestAbstract {

    private List<String> chIDs;

    /**
     * Each entry is a whole SendMessageRequest, which Jackson writes as a nested object inside the
     * payload.
     */
    private List<SendMessageRequest> messages;

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // A serialization failure prints the trace and yields "{}".
        return "{}";
    }
}
