/*
 * Mutable holder for an IM error: a return code, the message type involved and a description, each
 * with a setter.
 */
package com.syvatix.sdk.im;

import com.syvatix.sdk.im.message.LTMessageType;

import lombok.Getter;

@Getter
public class LTIMErrorResponse {
    /**
     * return code.
     */
    private int returnCode;

    /**
     * LT message type.
     */
    private LTMessageType msgType;

    /**
     * error description.
     */
    private String errorDescript;

    /**
     * Leaves returnCode at 0 and the other fields null until the setters are called.
     */
    public LTIMErrorResponse() {
    }

    public void setReturnCode(int code) {
        this.returnCode = code;
    }

    public void setMsgType(LTMessageType type) {
        this.msgType = type;
    }

    public void setErrorDescript(String descript) {
        this.errorDescript = descript;
    }
}
