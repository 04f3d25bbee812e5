/*
 * Wraps an int bit set of message attribute statuses, and hasStatus reports whether a given
 * status's bits overlap it.
 */
package com.syvatix.sdk.im.message;

public class MessageAttrStatusInfo {

    public MessageAttrStatusInfo(int status) {
        this.status = status;
    }

    public boolean hasStatus(LTMessageAttrStatus status) {
        return (this.status & status.getValue()) > 0;
    }

    int status;

    public int getStatus() {
        return this.status;
    }
}
