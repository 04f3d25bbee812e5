/*
 * Request body of cast_vote that adds only votingMsgID to the MessageRequestAbstract fields.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of cast_vote: a vote for the option message votingMsgID.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class CastVoteRequest extends MessageRequestAbstract {

    private String votingMsgID;

    @Override
    public String toJsonString() {
        try {
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // On JsonProcessingException the trace is printed and "{}" is returned instead of
            // throwing.
            e.printStackTrace();
        }
        return "{}";
    }
}
