/*
 * Request body of create_vote, filled through the Lombok builder and sent as JSON by toJsonString.
 * It holds the target channel, the vote text, the option list, two nullable Long bounds of the
 * voting window and an optional file size.
 */
package com.syvatix.sdk.im.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.syvatix.sdk.utils.DataObjectMapper;

import com.syvatix.sdk.im.channels.LTChannelType;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

/**
 * Request of create_vote: a vote with its options, open from timeToStartVote until timeToCloseVote.
 */
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class CreateVoteRequest extends MessageRequestAbstract {

    private String chID;

    private LTChannelType chType;

    private String msgContent;

    private Long timeToStartVote;

    private Long timeToCloseVote;

    private List<LTVoteOption> options;

    private Long fileSize;

    @Override
    public String toJsonString() {
        try {
            // Uses the shared mapper instance; a JsonProcessingException is printed and replaced
            // by "{}".
            return DataObjectMapper.getInstance().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return "{}";
    }
}
