/*
 * Holds live-room and listing identifiers that Gson fills from JSON, where the key "live" maps to
 * isLive, and that Android can pass between components as a Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class LiveListingTracking(
    @SerializedName("live")
    val isLive: Boolean? = null,
    val roomId: String? = null,
    val listingId: String? = null,
    val roomListingId: String? = null
) : Parcelable {
    /**
     * String keys naming page-view and add-to-cart counts, kept apart for replay and live.
     */
    companion object {
        const val REPLAY_PAGE_VIEWS = "replayPageViews"
        const val REPLAY_ADD_CARTS = "replayAddCarts"
        const val LIVE_PAGE_VIEWS = "livePageViews"
        const val LIVE_ADD_CARTS = "liveAddCarts"
    }
}
