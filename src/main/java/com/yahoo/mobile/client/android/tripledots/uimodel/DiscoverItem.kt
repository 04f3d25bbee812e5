/*
 * Models each kind of row in the discover list as a sealed subtype, and each subtype passes a
 * string id to the base class.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.gql.DsDailyCheckIn
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBanner
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBannerAd
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopic

/**
 * Most subtypes use a fixed id. P13nItem and Topic take their id from their data. The object
 * subtypes carry no data.
 */
sealed class DiscoverItem(val id: String) {
    data class Carousel(val dailyCheckIn: DsDailyCheckIn? = null) : DiscoverItem("Carousel")
    object P13nBanner : DiscoverItem("P13nBanner")
    object P13nHeader : DiscoverItem("P13nHeader")
    data class P13nRecommendation(val items: List<DiscoverP13nItem>) : DiscoverItem("P13nRecommendation")
    /**
     * The id is the entity id, falling back to the literal "P13nItem" when that is null, so
     * several items with null ids share one id.
     */
    data class P13nItem(val item: DiscoverP13nItem) : DiscoverItem(item.entity.id ?: "P13nItem")
    /**
     * The id is the banner alias, or "Topic" when the banner or its alias is null.
     */
    data class Topic(val topic: ExploreTopic) : DiscoverItem(topic.banner?.alias ?: "Topic")
    data class PopularBizConnect(val items: List<DiscoverPopularBizConnect> = emptyList()) : DiscoverItem("PopularBizConnect")
    /**
     * The id here is "PopularCoupons", which differs from the class name, while every other fixed
     * id matches its class name.
     */
    data class BizConnectCoupon(val items: List<DiscoverBizConnectCoupon> = emptyList()) : DiscoverItem("PopularCoupons")
    data class PopularCategories(val categories: List<DiscoverPopularCategory>) : DiscoverItem("PopularCategories")
    data class NtkBanner(val banners: List<ExploreNtkBanner> = emptyList(), val ad: ExploreNtkBannerAd? = null) : DiscoverItem("NtkBanner")
    object Promotion : DiscoverItem("Promotion")
    data class StoreCouponCampaign(val items: List<DiscoverStoreCoupon> = emptyList()) : DiscoverItem("StoreCouponCampaign")
    object Onboarding : DiscoverItem("Onboarding")
}
