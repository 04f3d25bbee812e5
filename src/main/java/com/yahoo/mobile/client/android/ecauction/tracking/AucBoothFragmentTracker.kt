/*
 * Builds and sends the booth page's analytics events to Flurry, plus a Firebase screen view.
 * setBoothInfo stores the loaded booth, and every click method builds its parameters through
 * boothParams, which reads that booth at the moment of logging. Clicks logged before the booth is
 * set therefore carry null content. logScreen does not use the stored booth and takes the ecid
 * directly. The four item-click methods differ only in the link name they pass to logItemClick.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Tracking of the booth page and its main page tab. The booth shown is set once it is loaded,
 * and the later events carry its ecid and name as the content.
 */
class AucBoothFragmentTracker {

    /**
     * Null until setBoothInfo runs; each later call replaces it.
     */
    private var boothInfo: BoothInfo? = null

    fun setBoothInfo(boothInfo: BoothInfo) {
        this.boothInfo = boothInfo
    }

    fun logScreen(ecid: String?) {
        FlurryTracker.logScreen(
            SCREEN_NAME_BOOTH_LISTING,
            EVENT_NAME_BOOTH_VIEW_CLASSIC,
            ECEventParams().setContentId(ecid)
        )
        // The Flurry screen is logged even with a null ecid, but the Firebase booth main page
        // screen is logged only when an ecid is given.
        ecid?.let { AucFirebaseTracker.logScreenBoothMainPage(it) }
    }

    /**
     * The link name is the label of what was clicked: a menu item, a tab title or a button.
     */
    fun logBoothInfoClick(linkName: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            boothParams().setLinkName(linkName)
        )
    }

    /**
     * Uses the same event as logBoothInfoClick and is told apart only by the fixed rating link
     * name.
     */
    fun logRatingClick() {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_INFO_CLICK,
            boothParams().setLinkName(LINK_NAME_RATING)
        )
    }

    /**
     * The target carries the room's id, name and status, and no link name is set.
     */
    fun logLiveRoomClicked(liveRoom: ECLiveRoom) {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_LIVE_CLICK,
            boothParams().setTarget(liveRoom.id, liveRoom.name, liveRoom.status)
        )
    }

    fun logLiveRoomListingClicked(product: MNCProduct) {
        logItemClick(LINK_NAME_LIVE_LISTING, product)
    }

    fun logSpecialRecommendedItemClicked(product: MNCProduct) {
        logItemClick(LINK_NAME_RECOMMEND, product)
    }

    fun logSaleItemClicked(product: MNCProduct) {
        logItemClick(LINK_NAME_HOT_SALE, product)
    }

    fun logSystemHotSaleItemClicked(product: MNCProduct) {
        logItemClick(LINK_NAME_SYSTEM_HOT_SALE, product)
    }

    private fun logItemClick(linkName: String, product: MNCProduct) {
        FlurryTracker.logEvent(
            EVENT_NAME_BOOTH_ITEM_CLICK,
            boothParams()
                .setLinkName(linkName)
                .setTarget(product.id, product.getTitle())
        )
    }

    /**
     * Shared base of every click event: the booth listing screen plus the stored booth's ecid and
     * name as content, each null if no booth has been set yet.
     */
    private fun boothParams(): ECEventParams =
        ECEventParams()
            .setScreenName(SCREEN_NAME_BOOTH_LISTING)
            .setContent(boothInfo?.ecid, boothInfo?.name)

    companion object {
        // JvmField makes this a plain static field for Java callers.
        @JvmField
        val SCREEN_NAME_BOOTH_LISTING = ECSuperScreenName("booth_listing", 964318063L, "booth")
        private const val EVENT_NAME_BOOTH_VIEW_CLASSIC = "booth_view_classic"
        private const val EVENT_NAME_BOOTH_INFO_CLICK = "booth_info_click"
        private const val EVENT_NAME_BOOTH_LIVE_CLICK = "booth_live_click"
        private const val EVENT_NAME_BOOTH_ITEM_CLICK = "booth_item_click"
        private const val LINK_NAME_RATING = "rating"
        private const val LINK_NAME_LIVE_LISTING = "live_listing"
        private const val LINK_NAME_RECOMMEND = "recommend"
        private const val LINK_NAME_HOT_SALE = "hot_sale"
        private const val LINK_NAME_SYSTEM_HOT_SALE = "system_hot_sale"
    }
}
