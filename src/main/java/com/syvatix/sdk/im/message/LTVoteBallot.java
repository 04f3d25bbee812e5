package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One user's vote for an option.
 */
@Data
@NoArgsConstructor
public class LTVoteBallot {
    String userID;
    Long sendTime;
}
