package com.syvatix.sdk.im.special

import com.syvatix.sdk.im.message.MarkReadRequest

class MarkReadRequestKT : MarkReadRequest {
    constructor() : super() {}

    private constructor(builder: MarkReadRequestKT.Builder) : this() {}

    /**
     * Builder is itself a MarkReadRequest; build() wraps it through the private constructor.
     */
    class Builder: MarkReadRequest() {
        fun build():MarkReadRequestKT {
            return MarkReadRequestKT(this)
        }
    }
}
