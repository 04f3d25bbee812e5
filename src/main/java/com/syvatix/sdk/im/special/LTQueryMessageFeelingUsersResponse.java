package com.syvatix.sdk.im.special;

import com.syvatix.sdk.im.queries.LTIQResponse;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of "query_message_feeling_users": the users who gave a feeling to a message.
 */
@Data
@NoArgsConstructor
public class LTQueryMessageFeelingUsersResponse extends LTIQResponse {
    String msgID;
    LTMessageFeelingType feeling;
    List<String> userIDs;
}
