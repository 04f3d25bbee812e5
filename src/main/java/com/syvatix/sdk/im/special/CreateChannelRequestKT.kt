/*
 * Channel-creation request built through a nested Builder. The Builder extends
 * CreateChannelRequest, so callers fill it using the inherited setters. build() then hands it to
 * the private constructor, which copies each listed field onto a fresh CreateChannelRequestKT. A
 * field added to CreateChannelRequest must also be copied there, or built requests leave it at its
 * default.
 */
package com.syvatix.sdk.im.special

import com.syvatix.sdk.im.channels.CreateChannelRequest

class CreateChannelRequestKT() : CreateChannelRequest() {

    /**
     * Copies the builder's fields into the built request.
     */
    private constructor(builder: Builder) : this() {
        setSenderID(builder.getSenderID())
        setTransID(builder.getTransID())
        setTimeoutSeconds(builder.getTimeoutSeconds())
        setMaxWaitSeconds(builder.getMaxWaitSeconds())
        setBlock(builder.isBlock())
        setRealSenderID(builder.getRealSenderID())
        setChID(builder.getChID())
        setChType(builder.getChType())
        setSubject(builder.getSubject())
        setCorpID(builder.getCorpID())
        setUserObjects(builder.getUserObjects())
        setMembers(builder.getMembers())
        setOtherInfo(builder.getOtherInfo())
        setJoinMethod(builder.getJoinMethod())
    }

    class Builder : CreateChannelRequest() {
        fun build(): CreateChannelRequestKT {
            return CreateChannelRequestKT(this)
        }
    }
}
