package com.syvatix.sdk.im.queries;

import lombok.Data;

/**
 * Read count of one message in the read-count reply.
 */
@Data
public class MessageReadCount {
    String msgID;

    int readCount;
}
