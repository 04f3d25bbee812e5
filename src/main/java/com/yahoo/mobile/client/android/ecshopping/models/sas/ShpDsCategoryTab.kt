/*
 * Holds the optional sections of a category tab; each defaults to null, so a payload may omit any
 * of them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromo

data class ShpDsCategoryTab(
    val totalLook: List<ShpTotalLook>? = null,
    val twentyFu: ShpTwentyFu? = null,
    var breakingInfo: ShpBreakingInfo? = null,
    var shopDaily: List<ShpShopDailyItem>? = null,
    var topicChannel: List<ShpTopicChannel>? = null,
    var coBrandedCardBrands: ShpCoBrandedCardBrands? = null,
    val policyAnnouncement: ShpPolicyAnnouncement? = null,
    val frontPagePromo: ECSuperFrontPagePromo? = null,
    val dsBrands: ShpDsPromoBrandList? = null,
    val marketingTopic: ShpMarketingTopic? = null,
    val frontPageSuperBrandPromo: List<ShpFrontPageSuperBrandPromoItem>? = null,
    val marketingAd: List<ShpMarketingAd>? = null,
) {

    /**
     * Returns false only when totalLook is null or empty, twentyFu and breakingInfo are null, and
     * topicChannel is null or empty; the other eight sections never affect the result.
     */
    fun isAvailable(): Boolean {
        return !(totalLook.isNullOrEmpty() && twentyFu == null && breakingInfo == null && topicChannel.isNullOrEmpty())
    }

    companion object {
        /**
         * Shared all-null instance, so isAvailable() on it returns false.
         */
        val NOT_FOUND = ShpDsCategoryTab()
    }
}
