/*
 * Request body of delete_all_messages with no fields of its own, so its JSON holds only what
 * MessageRequestAbstract exposes.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of delete_all_messages: deletes every message of the user.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class DeleteAllMessagesRequest extends MessageRequestAbstract {

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // A serialization failure prints the trace and the method returns "{}" rather than
            // throwing.
            e.printStackTrace();
        }
        return "{}";
    }
}
