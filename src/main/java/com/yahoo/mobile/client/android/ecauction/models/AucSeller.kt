/*
 * Holds an auction seller as parcelable data and converts it into an MNCSeller tagged with the
 * Auction property, using an empty name and a zero product count when those fields are null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucSeller(
    val ecid: String,
    val storeName: String? = null,
    val count: Int? = null,
) : Parcelable {
    fun toMNCSeller(): MNCSeller {
        return MNCSeller.buildSeller {
            setProperty(MNCProperty.Auction)
            setId(ecid)
            setName(storeName ?: "")
            setProductCount(count ?: 0)
        }
    }

    /**
     * Falls back to ecid only when storeName is null, so an empty storeName is shown as is.
     */
    val displayTitle: String
        get() = storeName ?: ecid
}
