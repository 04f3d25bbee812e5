package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One listing of a search hit list, as the new-arrivals list shows it.
 * [options] holds the listing's option flags; "isbid" / "IS_BIDDING" mark a bidding listing.
 */
@Keep
@Parcelize
data class ECHit(
    val id: String,
    val title: String? = null,
    val image: String? = null,
    val priceOnUI: Int = 0,
    var likeCount: Int = 0,
    val sellerId: String? = null,
    val storeName: String? = null,
    val options: Array<String>? = null
) : Parcelable {

    val isBidding: Boolean
        get() = options?.any { it.equals(OPTION_IS_BID, ignoreCase = true) || it == OPTION_IS_BIDDING } == true

    override fun equals(other: Any?): Boolean = other is ECHit && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        private const val OPTION_IS_BID = "isbid"
        private const val OPTION_IS_BIDDING = "IS_BIDDING"
    }
}
