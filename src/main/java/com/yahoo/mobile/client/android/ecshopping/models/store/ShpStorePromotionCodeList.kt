/*
 * Models a store's promotion-code campaigns with a result total, every property having a default
 * so both classes can be built with no arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStorePromotionCodeList(
    val resultsTotal: Int = 0,
    val campaigns: List<Campaign>? = null
) {
    companion object {
        /**
         * A shared empty result; since this is a data class, any list built with only defaults
         * compares equal to it.
         */
        val NOT_FOUND = ShpStorePromotionCodeList()
    }
    
    data class Campaign(
        val campaignId: String? = null,
        val title: String? = null,
        val storeId: String? = null,
        val code: String? = null,
        val groupType: String? = null,
        val isShow: Boolean = false,
        val startTime: Long = 0,
        val endTime: Long = 0,
        val status: String? = null,
        val detail: String? = null,
        val discountDescription: String? = null,
        val activityLink: String? = null
    )
}
