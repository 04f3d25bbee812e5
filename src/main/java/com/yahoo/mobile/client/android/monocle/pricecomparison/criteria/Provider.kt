package com.yahoo.mobile.client.android.monocle.pricecomparison.criteria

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
