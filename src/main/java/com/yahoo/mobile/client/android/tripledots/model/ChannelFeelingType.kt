package com.yahoo.mobile.client.android.tripledots.model

/**
 * The feelings a channel offers for its messages.
 *
 * @param id the feeling id the service gives a [ChannelFeeling]
 * @param juikerId the IM feeling type value sent for this feeling
 * @param lottieFile the animation asset played when the feeling is given
 * @param i13n the tracking value of this feeling
 */
enum class ChannelFeelingType(
    val id: String,
    val juikerId: String,
    val lottieFile: String,
    val i13n: String
) {
    THUMBS_UP("thumbs_up", "1", "tds_feeling_thumbs_up.json", "thumbsup"),
    SMILING_WITH_HEARTS("smiling_with_hearts", "2", "tds_feeling_smiling_with_hearts.json", "love"),
    ROFL("rofl", "3", "tds_feeling_rofl.json", "haha"),
    SHOCKED("shocked", "4", "tds_feeling_shocked.json", "wow"),
    CRYING("crying", "5", "tds_feeling_crying.json", "sad"),
    ROLLING_EYES("rolling_eyes", "6", "tds_feeling_rolling_eyes.json", "speechless"),
    ANGRY("angry", "7", "tds_feeling_angry.json", "angry"),
    NOT_FOUND("", "8", "", "");

    companion object {
        /**
         * NOT_FOUND when no feeling has the given id.
         */
        fun findById(id: String?): ChannelFeelingType = values().firstOrNull { it != NOT_FOUND && it.id == id } ?: NOT_FOUND
    }
}
