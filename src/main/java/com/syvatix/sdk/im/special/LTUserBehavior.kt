package com.syvatix.sdk.im.special

//如果更新 一定要記得更新 isInandOutChannelType
/**
 * 進出頻道的類型
 * @param value enter channel for NORMAL=1/ exit channel for NORMAL=2
 */
enum class LTUserBehavior(val value: Int) {
    NONE(0), ENTER_CHANNEL(1), EXIT_CHANNEL(2);

    /**
     * NONE gives false; add any new channel type here too.
     */
    fun isInandOutChannelType(): Boolean {
        return value == ENTER_CHANNEL.value || value == EXIT_CHANNEL.value
    }

    override fun toString(): String {
        // Prints the value before the name, e.g. "1 ENTER_CHANNEL".
        return "$value ${super.toString()}"
    }
}
