package com.dratemex.mobile.ad.client.model

/**
 * Object keeping response of ad server. It holds decisions on different type of [AdBreak]s
 */
data class AdBreaksResponse(
        val preroll: List<AdBreak> = emptyList(),
        val bumper: List<AdBreak> = emptyList(),
        val midroll: List<AdBreak> = emptyList(),
        val postroll: List<AdBreak> = emptyList(),
        val status: Status = Status()
) {
    /**
     * Keys naming the four break lists held by this response.
     */
    companion object {
        const val PREROLL = "preroll"
        const val BUMPER = "bumper"
        const val MIDROLL = "midroll"
        const val POSTROLL = "postroll"
    }
    /**
     * True only for status code 200; any other code, including the default status, reads as
     * failure.
     */
    val isSuccess: Boolean
        get() {
            return status.code == 200
        }
}
