package com.yahoo.mobile.client.android.tripledots.model.mapi

/**
 * Each role carries its lowercase name as value.
 */
enum class MapiOrderViewType(val value: String) {
    /**
     * The role of the buyer in an [MapiOrder].
     */
    BUYER("buyer"),

    /**
     * The role of the seller in an [MapiOrder].
     */
    SELLER("seller")
}
