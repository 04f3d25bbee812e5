package com.syvatix.sdk.im.message;

/**
 * STATUS_FILE while the files of a message are still transferring, STATUS_MESSAGE once the message
 * itself was sent.
 */
public enum LTFileMessageStatus {
    STATUS_FILE,
    STATUS_MESSAGE
}
