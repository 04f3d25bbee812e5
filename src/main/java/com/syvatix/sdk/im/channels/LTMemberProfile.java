package com.syvatix.sdk.im.channels;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Profile of a channel member named in a member action message.
 */
@Data
@NoArgsConstructor
public class LTMemberProfile {
    String userID;

    String chNickname;
}
