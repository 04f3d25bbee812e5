/*
 * Gives MarkReadRequest a builder: callers fill a Builder, which is itself a MarkReadRequest, and
 * build() passes it to a private constructor that copies the common request fields, channel ID,
 * mark timestamp and message ID into a new instance.
 */
package com.syvatix.sdk.im.special

import com.syvatix.sdk.im.message.MarkReadRequest

class MarkReadRequestKT : MarkReadRequest {
    constructor() : super() {}

    private constructor(builder: MarkReadRequestKT.Builder) : this() {
        setSenderID(builder.getSenderID())
        setTransID(builder.getTransID())
        setTimeoutSeconds(builder.getTimeoutSeconds())
        setMaxWaitSeconds(builder.getMaxWaitSeconds())
        setBlock(builder.isBlock())
        setRealSenderID(builder.getRealSenderID())
        // The channel ID is copied only when non-null; otherwise the value from this() stays.
        builder.getChID()?.let { setChID(it) }
        setMarkTS(builder.getMarkTS())
        setMsgID(builder.getMsgID())
    }

    class Builder: MarkReadRequest() {
        fun build():MarkReadRequestKT {
            return MarkReadRequestKT(this)
        }
    }
}
