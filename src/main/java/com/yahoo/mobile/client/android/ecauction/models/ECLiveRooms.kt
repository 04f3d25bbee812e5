/*
 * Holds one Parcelable page of live-room results, with pagination, the room list and any errors,
 * each nullable and defaulting to null. The companion object supplies shared string constants for
 * promo kinds and stat names.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlin.annotation.AnnotationRetention

@Keep
@Parcelize
data class ECLiveRooms(
    val pagination: ECPagination? = null,
    val rooms: List<ECLiveRoom>? = null,
    val errors: List<ECError>? = null
) : Parcelable {

    /**
     * These three annotations use SOURCE retention and have no members, so they leave nothing in
     * compiled classes or at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SortBy

    @Retention(AnnotationRetention.SOURCE)
    annotation class Fields

    @Retention(AnnotationRetention.SOURCE)
    annotation class Promo

    companion object {
        const val PROMO_BACKFILL = "backfill"
        const val PROMO_CMS = "cms"
        const val PROMO_CMS2 = "cms2"
        const val PROMO_LIVE = "live"
        const val BEGIN_TS = "beginTs"
        const val TOTAL_PAGE_VIEWS = "totalPageViews"
        const val LIVE_PAGE_VIEWS = "livePageViews"
        const val REPLAY_PAGE_VIEWS = "replayPageViews"
        const val LIKE_COUNT = "likeCount"
        const val STATS = "stats"
    }

}
