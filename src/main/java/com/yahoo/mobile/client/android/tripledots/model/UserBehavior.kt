package com.yahoo.mobile.client.android.tripledots.model

import com.syvatix.sdk.im.special.LTUserBehavior

sealed class UserBehavior {
    data object EnterChannel : UserBehavior()
    data object ExitChannel : UserBehavior()

    /**
     * The user was stopped from sending in the channel (e.g. blocked); [source] names the screen
     * that reports it.
     */
    data class ChannelSendMessageForbidden(val source: String) : UserBehavior()

    /**
     * The exhaustive when stops a new subclass compiling until it is mapped. The chat SDK knows
     * only entering and leaving; other behaviors go as NONE.
     */
    fun toJuikerUserBehavior(): LTUserBehavior {
        return when (this) {
            EnterChannel -> LTUserBehavior.ENTER_CHANNEL
            ExitChannel -> LTUserBehavior.EXIT_CHANNEL
            is ChannelSendMessageForbidden -> LTUserBehavior.NONE
        }
    }
}
