/*
 * Sends analytics events for the discover page. Most methods go through createExploreEvent, which
 * fixes the explore section and a module, then add their own fields and send. logModuleImpression
 * instead takes the module position as the sec value. The page view relies on the screen-view flag
 * of Tracker.
 */
package com.yahoo.mobile.client.android.tripledots.tracking

import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectCategory

/**
 * Tracks the discover page and the lists opened from its modules.
 */
class DiscoverTracker(lifecycle: Lifecycle) : Tracker(lifecycle, TrackScreen.Discover) {

    /**
     * Logs the discover page view once per start of the page.
     */
    fun logScreenIfRequired() {
        // The flag is set before sending, so a null screen still counts as logged and sends
        // nothing.
        if (screenViewLogged) return
        screenViewLogged = true
        screen?.createScreenView()?.send()
    }

    /**
     * Every event built here carries the explore section as psec and the module's value as sec,
     * and callers add the rest.
     */
    private fun TrackEventName.createExploreEvent(module: TrackModule): TrackEvent =
        createEvent()
            .withPSec(TrackSection.Explore.i13nValue)
            .withSec(module.i13nValue)

    /**
     * Both the event name and the sec value come from the caller; sec here is a module position,
     * not a TrackModule.
     */
    fun logModuleImpression(eventName: TrackEventName, modulePosition: String) {
        eventName.createEvent()
            .withPSec(TrackSection.Explore.i13nValue)
            .withSec(modulePosition)
            .send()
    }

    fun logCarouselClick() {
        TrackEventName.DiscoverCarouselClick.createExploreEvent(TrackModule.Carousel).send()
    }

    fun logCarouselSwipe() {
        TrackEventName.DiscoverCarouselSwipe.createExploreEvent(TrackModule.Carousel)
            .withTargetType(TrackTargetType.Swipe)
            .send()
    }

    /**
     * A channel of the daily check-in carousel was opened; backfill channels are told apart.
     */
    fun logDailyCheckInClick(isBackfill: Boolean) {
        // A backfill channel maps to pl1 "Y" and any other channel to "N".
        TrackEventName.DiscoverDailyCheckInChannelClick.createExploreEvent(TrackModule.DailyCheckIn)
            .withPl1(if (isBackfill) "Y" else "N")
            .send()
    }

    fun logDailyCheckInNoteClick() {
        TrackEventName.DiscoverDailyCheckInNoteClick.createExploreEvent(TrackModule.DailyCheckIn).send()
    }

    /**
     * isAd is sent into pl1 as given, unlike the Y/N mapping of the check-in click, and the
     * position goes to cpos.
     */
    fun logNtkBannerClick(text: String, alias: String, isAd: String, position: Int, action: String) {
        TrackEventName.DiscoverNtkBannerClick.createExploreEvent(TrackModule.NtkBanner)
            .withSlk(text)
            .withAliasId(alias)
            .withPl1(isAd)
            .withCpos(position)
            .withLinkName(action)
            .send()
    }

    fun logNtkBannerAdClick(alias: String) {
        TrackEventName.DiscoverNtkBannerAdClick.createExploreEvent(TrackModule.NtkBannerAd)
            .withAliasId(alias)
            .send()
    }

    /**
     * The category name goes to slk, and elm carries the caller's element value.
     */
    fun logCategoryClick(category: String, elm: String) {
        TrackEventName.DiscoverCategoryClick.createExploreEvent(TrackModule.Category)
            .withSlk(category)
            .withElm(elm)
            .send()
    }

    /**
     * A theme click carries both the module position as mpos and the content position as cpos.
     */
    fun logTopicClick(pSubSec: String, slk: String, pl1: String, modulePos: Int, contentPos: Int, elm: String) {
        TrackEventName.DiscoverThemeClick.createExploreEvent(TrackModule.Theme)
            .withPSubSec(pSubSec)
            .withSlk(slk)
            .withPl1(pl1)
            .withMPos(modulePos)
            .withCpos(contentPos)
            .withElm(elm)
            .send()
    }

    /**
     * The entity id and the position are optional, and the entity id is sent as the alias id. The
     * link name is always set.
     */
    fun logPopularBizConnectModuleClick(entityId: String? = null, position: Int? = null, linkName: String) {
        TrackEventName.DiscoverPopularBizConnectModuleClick.createExploreEvent(TrackModule.TrendingModule)
            .apply { entityId?.let { withAliasId(it) } }
            .apply { position?.let { withCpos(it) } }
            .withLinkName(linkName)
            .send()
    }

    fun logPopularBizConnectModuleSwipe(linkName: String) {
        TrackEventName.DiscoverPopularBizConnectSwipe.createExploreEvent(TrackModule.TrendingModule)
            .withTargetType(TrackTargetType.Swipe)
            .withLinkName(linkName)
            .send()
    }

    fun logPopularBizConnectListClick(alias: String, position: Int) {
        TrackEventName.DiscoverPopularBizConnectListClick.createExploreEvent(TrackModule.TrendingList)
            .withAliasId(alias)
            .withCpos(position)
            .send()
    }

    /**
     * Without a coupon only the link name is sent. With one, withCoupon adds whichever of its id,
     * alias and categories exist.
     */
    fun logBizConnectCouponModuleClick(coupon: BizConnectCoupon? = null, linkName: String) {
        TrackEventName.DiscoverBizConnectCouponModuleClick.createExploreEvent(TrackModule.BizConnectCouponModule)
            .apply { coupon?.let { withCoupon(it) } }
            .withLinkName(linkName)
            .send()
    }

    fun logBizConnectCouponListClick(coupon: BizConnectCoupon) {
        TrackEventName.DiscoverBizConnectCouponListClick.createExploreEvent(TrackModule.BizConnectCouponList)
            .withCoupon(coupon)
            .send()
    }

    /**
     * Here the coupon id is sent as the alias id, not as slk as in withCoupon.
     */
    fun logStoreCouponModuleClick(
        couponId: String? = null,
        linkName: String,
        categories: List<TDSBizConnectCategory>? = null
    ) {
        TrackEventName.DiscoverStoreCouponModuleClick.createExploreEvent(TrackModule.StoreCouponModule)
            .apply { couponId?.let { withAliasId(it) } }
            .withLinkName(linkName)
            .apply { categories?.let { withPstcat(it) } }
            .send()
    }

    fun logStoreCouponListClick(alias: String, categories: List<TDSBizConnectCategory>?) {
        TrackEventName.DiscoverStoreCouponListClick.createExploreEvent(TrackModule.StoreCouponList)
            .withAliasId(alias)
            .apply { categories?.let { withPstcat(it) } }
            .send()
    }

    fun logP13nItemClick(alias: String?, linkName: String) {
        TrackEventName.DiscoverP13nItemClick.createExploreEvent(TrackModule.P13nStream)
            .apply { alias?.let { withAliasId(it) } }
            .withLinkName(linkName)
            .send()
    }

    fun logP13nRecommendClick(alias: String?) {
        TrackEventName.DiscoverP13nRecommendClick.createExploreEvent(TrackModule.P13nRecommend)
            .apply { alias?.let { withAliasId(it) } }
            .send()
    }

    /**
     * Uses the same P13n stream module as item clicks and differs from them only by event name.
     */
    fun logP13nBannerClick() {
        TrackEventName.DiscoverP13nBannerClick.createExploreEvent(TrackModule.P13nStream).send()
    }

    fun logP13nFloatingButtonClick() {
        TrackEventName.DiscoverP13nFloatingButtonClick.createExploreEvent(TrackModule.P13nFloatingButton).send()
    }

    /**
     * The coupon's id, its entity and the entity's categories.
     */
    private fun TrackEvent.withCoupon(coupon: BizConnectCoupon): TrackEvent = apply {
        // Each part is added only when present, so a coupon with no entity still logs its id.
        coupon.id?.let { withSlk(it) }
        coupon.entity?.alias?.let { withAliasId(it) }
        coupon.entity?.categories?.let { withPstcat(it) }
    }
}
