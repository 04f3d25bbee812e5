package com.syvatix.sdk.im.queries;

import com.syvatix.sdk.im.message.LTVoteOption;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Reply to the vote option query: the options of one vote message.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTQueryVoteOptionResponse extends LTIQResponse {
    String msgID;

    List<LTVoteOption> options;
}
