package com.syvatix.sdk.im.message;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Message sent when a vote is created.
 */
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@Data
public class LTCreateVoteResponse extends LTMessageResponse {
}
