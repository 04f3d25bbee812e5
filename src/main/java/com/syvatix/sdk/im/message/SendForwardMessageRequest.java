/*
 * Holds the IDs of the messages to copy and of the target channels, and writes them as the JSON
 * payload.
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
 * Request of forward_messages: copies the messages msgIDs into every channel in chIDs.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class SendForwardMessageRequest extends MessageRequestAbstract {

    private List<String> msgIDs;

    private List<String> chIDs;

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // When Jackson fails, only the stack trace is printed and an empty object "{}" is
        // returned.
        return "{}";
    }
}
