package com.syvatix.sdk.im.message;

import lombok.Data;

/**
 * Recall state of a message: whether it was recalled, by whom and when.
 */
@Data
public class LTRecallStatus {
    boolean recalled;

    String recallUserID;

    Long recallTime;
}
