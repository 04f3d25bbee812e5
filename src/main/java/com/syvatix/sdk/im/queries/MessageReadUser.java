package com.syvatix.sdk.im.queries;

import lombok.Data;

/**
 * One reader of a message in the read-users reply.
 */
@Data
public class MessageReadUser {
    String userID;

    Long readTime;
}
