package com.syvatix.sdk.im.special

/**
 * Count of one feeling on a message.
 */
data class LTMessageFeelingData(
    var feeling: LTMessageFeelingType? = null,
    var count: Int = 0
)
