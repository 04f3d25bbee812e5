package com.syvatix.sdk.im.special

import com.syvatix.sdk.im.channels.SetChannelPreferenceRequest

class SetChannelPreferenceRequestKT : SetChannelPreferenceRequest {
    constructor() : super() {}

    private constructor(builder: SetChannelPreferenceRequestKT.Builder) : this() {}

    /**
     * Builder extends SetChannelPreferenceRequest directly; build() passes it to the private
     * constructor, which only calls this().
     */
    class Builder: SetChannelPreferenceRequest() {
        fun build():SetChannelPreferenceRequestKT {
            return SetChannelPreferenceRequestKT(this)
        }
    }
}
