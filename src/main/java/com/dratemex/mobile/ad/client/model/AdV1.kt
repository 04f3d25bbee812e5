/*
 * Holds one ad as a parcelable value: its type, media files, click-through URL, tracking lists,
 * optional verification and logging maps. Every constructor value has a default (empty, null or
 * UNDEFINED), so a bare AdV1() is a valid empty ad. The eleven tracking URL properties have no
 * fields of their own; each getter reads the matching list of tracking on every access, so they
 * always agree with it.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * One resolved ad of the ads response. The tracking URL getters read the lists of [tracking].
 */
@Parcelize
data class AdV1(
    val type: AdType = AdType.UNDEFINED,
    val mediaFiles: List<MediaFile> = emptyList(),
    val clickThroughUrl: String = "",
    val tracking: AdTrackingV1 = AdTrackingV1.createEmpty(),
    val verification: Verification? = null,
    val logging: Map<String, String> = emptyMap(),
    val fallbackLogging: List<Map<String, String>> = emptyList()
) : Parcelable {

    /**
     * These getters stay out of the parcel; their values come back after unparceling because
     * tracking is a constructor property and is parcelled.
     */
    @IgnoredOnParcel
    val clickTrackingUrls: List<String>
        get() = tracking.clickTrackingUrls

    @IgnoredOnParcel
    val completedTrackingUrls: List<String>
        get() = tracking.completedTrackingUrls

    @IgnoredOnParcel
    val errorTrackingUrls: List<String>
        get() = tracking.errorTrackingUrls

    @IgnoredOnParcel
    val firstQuartileTrackingUrls: List<String>
        get() = tracking.firstQuartileTrackingUrls

    @IgnoredOnParcel
    val impressionTrackingUrls: List<String>
        get() = tracking.impressionTrackingUrls

    @IgnoredOnParcel
    val muteTrackingUrls: List<String>
        get() = tracking.muteTrackingUrls

    @IgnoredOnParcel
    val opportunityTrackingUrls: List<String>
        get() = tracking.opportunityTrackingUrls

    @IgnoredOnParcel
    val secondQuartileTrackingUrls: List<String>
        get() = tracking.secondQuartileTrackingUrls

    @IgnoredOnParcel
    val startTrackingUrls: List<String>
        get() = tracking.startTrackingUrls

    @IgnoredOnParcel
    val thirdQuartileTrackingUrls: List<String>
        get() = tracking.thirdQuartileTrackingUrls

    @IgnoredOnParcel
    val unmuteTrackingUrls: List<String>
        get() = tracking.unmuteTrackingUrls
}
