/*
 * Holds the optional sections of one category tab, each null when absent, plus a shared instance
 * that has no sections.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.shopping.VipPromotions
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrands

data class DsCategoryTab constructor(
        @JvmField val totalLook: List<TotalLook>? = null,
        @JvmField val twentyFu: TwentyFu? = null,
        @JvmField var breakingInfo: BreakingInfo? = null,
        @JvmField var shopDaily: List<ShopDailyItem>? = null,
        @JvmField var topicChannel: List<TopicChannel>? = null,
        @JvmField var coBrandedCardBrands: CoBrandedCardBrands? = null,
        @JvmField val policyAnnouncement: PolicyAnnouncement? = null,
        @JvmField val frontPagePromo: FrontPagePromo? = null,
        @JvmField val dsBrands: PromoBrands? = null,
        @JvmField val vipBanner: VipPromotions? = null
) {
    /**
     * True if totalLook is non-empty, twentyFu or breakingInfo is set, or topicChannel is
     * non-empty; the other six sections never count.
     */
    val isAvailable: Boolean
        get() = (!totalLook.isNullOrEmpty() || twentyFu != null ||
                breakingInfo != null || !topicChannel.isNullOrEmpty())

    companion object {
        // Every section is null here, so isAvailable is false.
        @JvmField
        val NOT_FOUND =
                DsCategoryTab()
    }
}
