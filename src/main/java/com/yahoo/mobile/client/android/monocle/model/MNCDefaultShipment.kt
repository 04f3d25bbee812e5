package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shipment method offered by default in a search result, with the number of matching products
 * as returned by the API.
 */
@Parcelize
data class MNCDefaultShipment(
    val name: String,
    val count: String?,
) : Parcelable {

    class Builder {
        private var name: String = ""
        private var count: String? = null

        fun setName(name: String) = apply { this.name = name }

        fun setCount(count: String?) = apply { this.count = count }

        fun build() = MNCDefaultShipment(name, count)
    }
}
