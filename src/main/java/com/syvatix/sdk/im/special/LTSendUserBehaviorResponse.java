/*
 * Data holder for that reply; Lombok @Data generates the accessors, equals and toString for chID.
 */
package com.syvatix.sdk.im.special;

import com.syvatix.sdk.im.queries.LTIQResponse;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "channel_user_active".
 */
@Data
@NoArgsConstructor
public class LTSendUserBehaviorResponse extends LTIQResponse {
    String chID;
}
