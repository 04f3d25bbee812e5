package com.quatador.o2.android.vrmsdk

/**
 * An ad ready to play. The player reports what happens during playback through the notify calls.
 */
interface VRMAd {
    /** Why the ad could not be played. */
    enum class Reason {
        CONNECTION_ERROR,
        PLAYBACK_ERROR
    }

    /** A media file of the ad: its size in pixels, where it is and its MIME type. */
    class MetaInfo(
        @JvmField val size: Size,
        @JvmField val url: String,
        @JvmField val mimeType: String
    )

    class Size(
        @JvmField val width: Int,
        @JvmField val height: Int
    )

    /** The media files of the ad, in the order the ad server gave them. */
    fun getMetaInfos(): List<MetaInfo>

    /** Where a click on the ad leads, if anywhere. */
    fun getAdClickThroughUrl(): String?

    fun notifyAdDurationReceived(durationMs: Long)

    fun notifyAdError(reason: Reason)

    fun notifyAdFinished()

    fun notifyAdMute(isMuted: Boolean)

    fun notifyAdPaused()

    fun notifyAdPositionUpdate(positionMs: Long)

    fun notifyAdResumed()

    fun notifyAdUrlClicked()

    fun notifyAdViewportSize(width: Int, height: Int)
}
