/*
 * Holds the message IDs to recall and the silent flag, and turns them into the JSON payload of
 * that request.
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
 * Request of recall_messages; in silent mode the receivers get no notice of the recall.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class RecallMessagesRequest extends MessageRequestAbstract {

    private List<String> msgIDs;

    private boolean silentMode;

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // On a serialization failure the trace is printed and "{}" is returned, so the payload
        // then carries no msgIDs.
        return "{}";
    }
}
