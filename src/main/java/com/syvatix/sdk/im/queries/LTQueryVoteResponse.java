package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.message.LTCreateVoteResponse;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Reply to the vote query of a channel: the votes with the channel's mark time and count.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTQueryVoteResponse extends LTIQResponse {
    Long markTS;

    String chID;

    Integer count;

    List<LTCreateVoteResponse> votes;
}
