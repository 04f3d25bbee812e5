package com.syvatix.sdk.im.queries;

import lombok.Data;

/**
 * How far one member has read a channel: the time of the last message marked read.
 */
@Data
public class LTReadInfo {
    String userID;

    Long markTS;
}
