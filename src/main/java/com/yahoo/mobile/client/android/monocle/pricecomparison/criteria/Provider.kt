package com.yahoo.mobile.client.android.monocle.pricecomparison.criteria

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty

/**
 * Providers on the compare price shopping list.
 */
internal enum class Provider(val id: String) {

    Auction("ybid"),
    AuctionHiLife("ybidhilife"),
    Shopping("ybuy");

    /**
     * String templates and joins emit the id, such as "ybid", rather than the enum name.
     */
    override fun toString() = id

    companion object {

        /**
         * Get [Provider] by [Provider.id].
         */
        fun getProviderById(id: String): Provider? = values().firstOrNull { it.id == id }
    }
}

/**
 * The property whose products this provider lists.
 */
internal fun Provider.toProperty(): MNCProperty = when (this) {
    Provider.Auction, Provider.AuctionHiLife -> MNCProperty.Auction
    Provider.Shopping -> MNCProperty.Shopping
}
