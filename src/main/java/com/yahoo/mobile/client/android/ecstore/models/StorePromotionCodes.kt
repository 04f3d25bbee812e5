/*
 * Models a store's promotion-code campaigns alongside a reported total, and rebuilds the list of
 * campaign titles on each read, dropping null or empty titles.
 */
package com.yahoo.mobile.client.android.ecstore.models

/**
 * campaignTitles is null when campaigns is null, and an empty list when no campaign has a usable
 * title.
 */
data class StorePromotionCodes(
    @JvmField
    val resultsTotal: Int = 0,

    @JvmField
    val campaigns: List<Campaign>? = null
) {
    // Titles of the campaigns that have a non-empty title
    val campaignTitles: List<String>?
        get() = campaigns
            ?.filter { !it.title.isNullOrEmpty() }
            ?.map { it.title!! }

    /**
     * Every field has a default, so a campaign can be built from any subset of values.
     */
    data class Campaign(
        @JvmField
        val campaignId: String? = null,

        @JvmField
        val title: String? = null,

        @JvmField
        val storeId: String? = null,

        @JvmField
        val code: String? = null,

        @JvmField
        val groupType: String? = null,

        @JvmField
        val isShow: Boolean = false,

        @JvmField
        val startTime: Long = 0L,

        @JvmField
        val endTime: Long = 0L,

        @JvmField
        val status: String? = null,

        @JvmField
        val detail: String? = null, // 個別商家活動的檔期描述

        @JvmField
        val activityLink: String? = null // 個別商家活動的網址
    )
}
