/*
 * Describes a store's promotion-code campaigns as a result count plus an optional list, each
 * campaign carrying its code, display flag, start and end times and status.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class StorePromotionCodes(
    @JvmField val resultsTotal: Int = 0,
    @JvmField val campaigns: List<Campaign>? = null
) {

    data class Campaign(
        @JvmField val campaignId: String? = null,
        @JvmField val title: String? = null,
        @JvmField val storeId: String? = null,
        @JvmField val code: String? = null,
        @JvmField val groupType: String? = null,
        @JvmField val isShow: Boolean = false,
        @JvmField val startTime: Long = 0,
        @JvmField val endTime: Long = 0,
        @JvmField val status: String? = null,
        @JvmField val detail: String? = null,
        @JvmField val discountDescription: String? = null,
        @JvmField val activityLink: String? = null
    )

    companion object {
        /**
         * A shared empty value with zero results and a null campaign list.
         */
        @JvmField
        val NOT_FOUND = StorePromotionCodes()
    }
}
