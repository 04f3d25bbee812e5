package com.dratemex.mobile.ad.client.model

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Ad tracking data for all tracked events.
 *
 * @property opportunity Opportunity tracking data.
 * @property impressions Impression tracking data.
 * @property errors Error tracking data.
 * @property start Start tracking data.
 * @property firstQuartile FirstQuartile tracking data.
 * @property midpoint Midpoint tracking data.
 * @property thirdQuartile ThirdQuartile tracking data.
 * @property complete Complete tracking data.
 * @property mute Mute tracking data.
 * @property unmute Unmute tracking data.
 * @property rewind Rewind tracking data.
 * @property pause Pause tracking data.
 * @property resume Resume tracking data.
 * @property fullscreen Fullscreen tracking data.
 * @property creativeView Creative view tracking data.
 * @property click Click tracking data.
 */
@Parcelize
data class AdTrackingV1(
    val opportunity: List<Tracking> = emptyList(),
    val impressions: List<Tracking> = emptyList(),
    val errors: List<Tracking> = emptyList(),
    val start: List<Tracking> = emptyList(),
    val firstQuartile: List<Tracking> = emptyList(),
    val midpoint: List<Tracking> = emptyList(),
    val thirdQuartile: List<Tracking> = emptyList(),
    val complete: List<Tracking> = emptyList(),
    val mute: List<Tracking> = emptyList(),
    val unmute: List<Tracking> = emptyList(),
    val rewind: List<Tracking> = emptyList(),
    val pause: List<Tracking> = emptyList(),
    val resume: List<Tracking> = emptyList(),
    val fullscreen: List<Tracking> = emptyList(),
    val creativeView: List<Tracking> = emptyList(),
    val click: List<Tracking> = emptyList()
) : Parcelable {

    /**
     * Only some events have URL getters below; rewind, pause, resume, fullscreen and creativeView
     * are read straight from their lists.
     */
    companion object {
        /**
         * Gives the same result as calling the constructor with no arguments, since every list
         * already defaults to empty; any new event list must also be added here in position order.
         */
        fun createEmpty(): AdTrackingV1 =
            AdTrackingV1(
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList()
            )
    }

    @IgnoredOnParcel
    val clickTrackingUrls: List<String>
        get() = click.flatMap { it.urls }

    @IgnoredOnParcel
    val completedTrackingUrls: List<String>
        get() = complete.flatMap { it.urls }

    @IgnoredOnParcel
    val errorTrackingUrls: List<String>
        get() = errors.flatMap { it.urls }

    @IgnoredOnParcel
    val firstQuartileTrackingUrls: List<String>
        get() = firstQuartile.flatMap { it.urls }

    @IgnoredOnParcel
    val impressionTrackingUrls: List<String>
        get() = impressions.flatMap { it.urls }

    @IgnoredOnParcel
    val muteTrackingUrls: List<String>
        get() = mute.flatMap { it.urls }

    @IgnoredOnParcel
    val opportunityTrackingUrls: List<String>
        get() = opportunity.flatMap { it.urls }

    /**
     * Named for the second quartile but reads the midpoint list, since the midpoint of playback is
     * the second quartile.
     */
    @IgnoredOnParcel
    val secondQuartileTrackingUrls: List<String>
        get() = midpoint.flatMap { it.urls }

    @IgnoredOnParcel
    val startTrackingUrls: List<String>
        get() = start.flatMap { it.urls }

    @IgnoredOnParcel
    val thirdQuartileTrackingUrls: List<String>
        get() = thirdQuartile.flatMap { it.urls }

    @IgnoredOnParcel
    val unmuteTrackingUrls: List<String>
        get() = unmute.flatMap { it.urls }
}
