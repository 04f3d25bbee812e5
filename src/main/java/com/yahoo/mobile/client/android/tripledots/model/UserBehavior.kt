package com.yahoo.mobile.client.android.tripledots.model

import com.syvatix.sdk.im.special.LTUserBehavior

enum class UserBehavior {
    EnterChannel,
    ExitChannel;

    /**
     * The exhaustive when stops a new constant compiling until it is mapped.
     */
    fun toJuikerUserBehavior(): LTUserBehavior {
        return when (this) {
            EnterChannel -> LTUserBehavior.ENTER_CHANNEL
            ExitChannel -> LTUserBehavior.EXIT_CHANNEL
        }
    }
}
