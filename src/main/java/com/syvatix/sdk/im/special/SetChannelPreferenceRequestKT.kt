/*
 * Gives SetChannelPreferenceRequest a builder: callers set fields on a Builder, then build()
 * returns a new request holding the builder's values. The private constructor reads each getter
 * and calls the matching setter. A field added to the base class reaches the built request only if
 * a matching line is added there.
 */
package com.syvatix.sdk.im.special

import com.syvatix.sdk.im.channels.SetChannelPreferenceRequest

class SetChannelPreferenceRequestKT : SetChannelPreferenceRequest {
    constructor() : super() {}

    /**
     * Unlike MarkReadRequestKT, this constructor sets every field without a null check, so the
     * builder's values, nulls included, overwrite whatever this() set.
     */
    private constructor(builder: SetChannelPreferenceRequestKT.Builder) : this() {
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
        setIsMute(builder.getIsMute())
        setRingToneID(builder.getRingToneID())
        setNickname(builder.getNickname())
        setMemo(builder.getMemo())
        setSetUserAttrBit(builder.getSetUserAttrBit())
        setClrUserAttrBit(builder.getClrUserAttrBit())
        setUserAttr(builder.getUserAttr())
        setUserSetting(builder.getUserSetting())
    }

    /**
     * Builder extends SetChannelPreferenceRequest directly; build() passes it to the private
     * constructor, which copies its fields.
     */
    class Builder: SetChannelPreferenceRequest() {
        fun build():SetChannelPreferenceRequestKT {
            return SetChannelPreferenceRequestKT(this)
        }
    }
}
