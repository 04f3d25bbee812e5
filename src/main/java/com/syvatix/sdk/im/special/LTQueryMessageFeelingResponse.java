package com.syvatix.sdk.im.special;

import com.syvatix.sdk.im.queries.LTIQResponse;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "post_message_feeling" and "query_message_feeling_counts": the feeling counts of a
 * message and the caller's own feeling.
 */
@Data
@NoArgsConstructor
public class LTQueryMessageFeelingResponse extends LTIQResponse {
    String msgID;
    LTMessageFeelingType myFeeling;
    List<LTMessageFeelingData> feelings;
}
