package com.syvatix.sdk.im.special

import com.syvatix.sdk.im.channels.CreateChannelRequest

class CreateChannelRequestKT() : CreateChannelRequest() {

    /**
     * Builder state is not copied, so the built request keeps default fields.
     */
    private constructor(builder: Builder) : this() {

    }

    class Builder : CreateChannelRequest() {
        fun build(): CreateChannelRequestKT {
            return CreateChannelRequestKT(this)
        }
    }
}
