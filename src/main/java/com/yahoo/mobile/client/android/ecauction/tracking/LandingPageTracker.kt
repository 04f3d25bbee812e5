/*
 * Sends analytics events for the discover landing page, mostly to FlurryTracker, plus Y13NTracker
 * for stream clicks, scroll end and screen views. Each method builds an ECEventParams chain, or
 * sometimes none, and logs it under one of the companion's event names. Stream-related values such
 * as request id, ccode, header count, adapter positions and view counts are read from the shared
 * LandingPageStore at call time. A scroll session is framed by calls in order: logScreen starts
 * the timed scroll event only when request id and ccode are present, and logScrollEndEvent ends it
 * and resets the store's visible-item index.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.LandingPageStore
import com.yahoo.mobile.client.android.ecauction.util.extension.activeAdType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Keeps no state of its own besides store, so every logged request id, ccode or position reflects
 * the store at the moment of the call, not when the tracker was built.
 */
class LandingPageTracker(private val store: LandingPageStore) {

    /**
     * Many event names are shared by several methods and told apart only by params. For example,
     * discover_design_click is sent by four methods that differ in target name, target status and
     * position, and every design event carries version v2.
     */
    companion object {
        private const val TARGET_NAME_HOT_NEWS = "hotnews"

        private const val CONTENT_NAME_FLASH_SALES_NEXT = "時時樂"
        private const val TARGET_NAME_ITEM = "item"
        private const val TARGET_NAME_FAVORITE_SELLER = "favorite_seller"

        private const val TARGET_NAME_GO_LIVE_HOME = "直播大廳"
        private const val TARGET_NAME_GO_LIVE_HOME_END_BUTTON = "去直播大廳"

        private const val TARGET_NAME_BLOODY_HOT_KEYWORD = "爆"

        private const val TARGET_NAME_SEE_ALL = "看全部"

        // Banner
        private const val TARGET_NAME_BANNER = "banner"

        private const val TARGET_NAME_VIP_COUPON = "vip_coupon"

        private const val EVENT_NAME_DISCOVER_ADD_TO_CART_CLICK = "discover_addtocart_click"
        private const val EVENT_NAME_DISCOVER_BUYEE = "discover_purchase_click"

        private const val EVENT_NAME_DISCOVER_FLASH_NEWS_CLICK = "discover_flashnews_click"
        private const val EVENT_NAME_DISCOVER_FLASH_SALES_DISPLAY = "discover_hoursale_display"
        private const val EVENT_NAME_DISCOVER_FLASH_SALES_CLICK = "discover_hoursale_click"
        private const val EVENT_NAME_DISCOVER_FLASH_SALES_NEXT = "hoursale_autopage_click"
        private const val EVENT_NAME_DISCOVER_FAV_SELLER_DISPLAY = "discover_favseller_display"
        private const val EVENT_NAME_DISCOVER_FAVSELLER_CLICK = "discover_favseller_click"
        private const val EVENT_NAME_DISCOVER_OPTIONS_CLICK = "discover_options_click"
        private const val EVENT_NAME_DISCOVER_LIVE_CLICK = "discover_live_click"

        private const val EVENT_NAME_DISCOVER_HOTBUY_CLICK = "discover_hotbuy_click"

        private const val EVENT_NAME_DISCOVER_ITEM_SCROLL = "discover_item_scroll"
        private const val EVENT_NAME_DISCOVER_STREAM_DISPLAY = "discover_stream_display"
        private const val EVENT_NAME_DISCOVER_ITEM_CLICK = "discover_item_click"
        private const val EVENT_NAME_DISCOVER_DESIGN_CLICK = "discover_design_click"
        private const val EVENT_NAME_DISCOVER_DESIGN_DISPLAY = "discover_design_display"
        private const val EVENT_NAME_DISCOVER_FOLLOW_CLICK = "discover_follow_click"
        private const val EVENT_NAME_DISCOVER_CMS_CLICK = "discover_cms_click"
        private const val EVENT_NAME_DISCOVER_EVENT_CLICK = "discover_event_click"
        private const val EVENT_NAME_DISCOVER_MORE_CLICK = "discover_more_click"

        private const val EVENT_NAME_DISCOVER_HOTSEARCH_DISPLAY = "discover_hotsearch_display"
        private const val EVENT_NAME_DISCOVER_HOTSEARCH_CLICK = "discover_hotsearch_click"

        private const val EVENT_NAME_DISCOVER_VIEW_CLASSIC = "discover_view_classic"

        private const val EVENT_NAME_DISCOVER_SHORTCUT_CLICK = "discover_shortcut_click"

        // Banner
        private const val EVENT_NAME_DISCOVER_BIDDING_DISPLAY = "discover_bidding_display"
        private const val EVENT_NAME_DISCOVER_BIDDING_CLICK = "discover_bidding_click"

        private const val EVENT_NAME_DISCOVER_VIP_MODULE_DISPLAY = "discover_vip_module_display"
        private const val EVENT_NAME_DISCOVER_VIP_MODULE_CLICK = "discover_vip_module_click"
    }

    /**
     * Buyee

     */
    fun logBuyeeItemClicked(buyeeUrl: String?, position: Int) {
        // Both Buyee methods send discover_purchase_click. An item click carries the fixed target
        // name item, the possibly null URL as link name and the slot position. View-all carries
        // only the see-all target name.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_BUYEE,
            ECEventParams().setTargetName(TARGET_NAME_ITEM)
                .setLinkName(buyeeUrl)
                .setLinkPosition(position)
        )
    }

    fun logBuyeeViewAllmClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_BUYEE,
            ECEventParams().setTargetName(TARGET_NAME_SEE_ALL)
        )
    }


    /**
     * Flash sales

     */

    fun logFlashSalesDisplayed() {
        // A display event with no params, so it records only that the module was shown.
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_FLASH_SALES_DISPLAY)
    }

    /**
     * The next-page click is identified by a content name rather than a target name, unlike the
     * other flash-sales clicks.
     */
    fun logFlashSalesViewNextClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FLASH_SALES_NEXT,
            ECEventParams().setContentName(CONTENT_NAME_FLASH_SALES_NEXT)
        )
    }

    fun logFlashSalesViewAllClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FLASH_SALES_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_SEE_ALL)
        )
    }

    /**
     * Shares the flash-sales click event with view-all. Here the product's own name becomes the
     * target name, where Buyee item clicks use the fixed item name.
     */
    fun logFlashSalesViewProductClicked(itemName: String, position: Int) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FLASH_SALES_CLICK,
            ECEventParams().setTargetName(itemName)
                .setLinkPosition(position)
        )
    }


    /**
     * Hot News

     */
    fun logFlashNewsClicked(title: String) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FLASH_NEWS_CLICK,
            ECEventParams().setContentName(title)
        )
    }

    /**
     * New Arrival Sellers

     */
    fun logViewAllNewArrivalItem() {
        // Link position -1 marks the see-all click as outside the list, setting it apart from item
        // clicks under the same favseller event, which carry real positions.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FAVSELLER_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_SEE_ALL).setLinkPosition(-1)
        )
    }

    fun logFavSellerCompletelyDisplayed() {
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_FAV_SELLER_DISPLAY)
    }

    fun logNewArrivalItemClicked(mncProduct: MNCProduct, position: Int) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FAVSELLER_CLICK,
            ECEventParams().setTargetName(mncProduct.getTitle())
                .setLinkPosition(position)
        )
    }

    /**
     * Go Live

     */
    fun logGoLiveHall() {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_LIVE_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_GO_LIVE_HOME)
        )
    }

    fun logGoLiveHallFromEndButton() {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_LIVE_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_GO_LIVE_HOME_END_BUTTON)
        )
    }

    /**
     * Target type is live when the room status equals "live" ignoring case, so "LIVE" and "Live"
     * both count. Any other status gives replay. The room id is sent as target id with no target
     * name.
     */
    fun logViewLive(liveRoom: ECLiveRoom, position: Int) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_LIVE_CLICK,
            ECEventParams().setTargetType(
                if ("live".equals(
                        liveRoom.status,
                        ignoreCase = true
                    )
                ) "live" else "replay"
            )
                .setTarget(liveRoom.id, null)
                .setLinkPosition(position)
        )
    }

    /**
     * Popular Items

     */
    fun logPrismPopularItemClicked(id: String, title: String?, position: Int) {
        // The ccode is read from store.popularItemsCcode at call time, so it tags the click with
        // whatever popular-items response the store currently holds.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_HOTBUY_CLICK,
            ECEventParams().setTarget(id, title)
                .setLinkPosition(position)
                .setCcode(store.popularItemsCcode)
        )
    }

    /**
     * Stream

     */
    fun logPrismStreamItemClicked(item: MNCProduct, adapterPosition: Int) {
        val req = store.streamRequestId
        val ccode = store.streamCcode
        // The adapter position includes header rows, so the header count is subtracted to get the
        // item's index in the stream. For example, adapter position 5 with 2 headers logs position
        // 3.
        val itemPosition = adapterPosition - store.headerCount

        val flurryParams = ECEventParams()
            .setTarget(item.id, item.getTitle())
            .setLinkPosition(itemPosition)
            .setReq(req)
            .setCcode(ccode)

        // The Y13N params repeat the same req, ccode and position as the Flurry params, so both
        // trackers describe the same click identically.
        val y13nParams = ECY13NParams()
            .setReq(req)
            .setCcode(ccode)
            .setPosition(itemPosition)

        // Only items with a non-null active ad type get ad fields. Inside run, this is that ad
        // type, and both param sets receive it along with the store's stream ad request id.
        item.activeAdType?.run {
            val adRequestId = store.streamAdvertisementRequestId
            flurryParams.put("ad", this)
            flurryParams.put("_ad_req", adRequestId)
            y13nParams.put("ad", this)
            y13nParams.put("_ad_req", adRequestId)
        }

        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_ITEM_CLICK, flurryParams)
        // The same click is logged twice, once per tracker, under different event names.
        Y13NTracker.logEvent("clk-dsitem", y13nParams)
    }

    fun logPrismStreamItemLiked(item: MNCProduct, isLiked: Boolean) {
        val type = if (isLiked) {
            "add"
        } else {
            "remove"
        }
        // The position is looked up from the store by item rather than passed in, then adjusted by
        // the header count the same way as in logPrismStreamItemClicked.
        val realItemPosition = store.getPrismStreamItemAdapterPosition(item) - store.headerCount
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_FOLLOW_CLICK,
            ECEventParams().setTarget(item.id, item.getTitle())
                .setTargetStatus(type)
                .setLinkPosition(realItemPosition)
        )
    }

    fun logPrismStreamDisplayed() {
        val req = store.streamRequestId
        val ccode = store.streamCcode

        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_STREAM_DISPLAY,
            ECEventParams().setReq(req).setCcode(ccode)
        )
    }

    /**
     * Add-to-cart carries the ad type when present, but, unlike the stream item click, no ad
     * request id, position, req or ccode.
     */
    fun logPrismStreamItemAddToCart(item: MNCProduct) {
        val params = ECEventParams()
            .setTarget(item.id, item.getTitle())
            .setTargetStatus("add")

        item.activeAdType?.let {
            params.put("ad", it)
        }

        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_ADD_TO_CART_CLICK, params)
    }

    fun logPrismStreamItemLongClicked() {
        // A long press on a stream item is logged as a bare more-click event with no item details.
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_MORE_CLICK)
    }

    fun logRemovePrismRecommendedSellerFromWatchlist(position: Int) {
        // Mirrors logAddPrismRecommendedSellerToWatchlist under the same design click event, with
        // target status remove instead of add.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_DESIGN_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_FAVORITE_SELLER)
                .setTargetStatus("remove")
                .setLinkPosition(position)
                .apply { put("version", "v2") }
        )
    }

    fun logPrismStreamItemBlocked(item: MNCProduct) {
        // The block action is marked by link name trash. Position, ccode and req all come from the
        // store, with the position adjusted by the header count.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_OPTIONS_CLICK,
            ECEventParams().setTarget(item.id, item.getTitle())
                .setLinkPosition(store.getPrismStreamItemAdapterPosition(item) - store.headerCount)
                .setLinkName("trash")
                .setCcode(store.streamCcode)
                .setReq(store.streamRequestId)
        )
    }

    /**
     * Prism

     */
    fun logPrismRecommendedSellersDisplayed() {
        // The display event carries only version v2, matching the version tag on every design
        // click.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_DESIGN_DISPLAY,
            ECEventParams().apply { put("version", "v2") }
        )
    }

    fun logPrismRecommendedSellerClicked(name: String, position: Int) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_DESIGN_CLICK,
            ECEventParams().setTargetName(name)
                .setLinkPosition(position)
                .apply { put("version", "v2") }
        )
    }

    fun logAddPrismRecommendedSellerToWatchlist(position: Int) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_DESIGN_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_FAVORITE_SELLER)
                .setTargetStatus("add")
                .setLinkPosition(position)
                .apply { put("version", "v2") }
        )
    }

    fun logPrismRecommendedSellersListingClicked(position: Int) {
        // A listing click inside a recommended-seller card uses the fixed item target name, so it
        // is told apart from a seller-name click only by that name.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_DESIGN_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_ITEM)
                .setLinkPosition(position)
                .apply { put("version", "v2") }
        )
    }

    /**
     * CMS

     */
    fun logCmsAnyDoorItemClicked(contentName: String, position: Int) {
        // Shortcut clicks log the content name and position, not a target.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_SHORTCUT_CLICK,
            ECEventParams().setContentName(contentName).setLinkPosition(position)
        )
    }

    fun logCmsItemClick(bannerItem: ECCmsDiscoveryStreamBannerItem, position: Int) {
        // The banner's act value is sent as target id with a null target name. This sets it apart
        // from the coupon clicks below, which share discover_cms_click but set a target name.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_CMS_CLICK,
            ECEventParams().setTarget(bannerItem.act, null).setLinkPosition(position)
        )
    }

    /**
     * The CMS coupon module: a product click carries the product title as the target name and
     * its position; "see all" uses the see-all target name.
     */
    fun logCouponProductClicked(title: String, position: Int) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_CMS_CLICK,
            ECEventParams().setTargetName(title).setLinkPosition(position)
        )
    }

    fun logSeeAllCouponsClicked() {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_CMS_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_SEE_ALL)
        )
    }

    /**
     * Categories

     */
    fun logAllCategoryClicked() {
        // These two event names are inline literals rather than companion constants.
        FlurryTracker.logEvent("discover_cat_click")
    }

    fun logRecommendedCategoryClicked(categoryId: String, categoryName: String, linkPosition: Int) {
        FlurryTracker.logEvent(
            "discover_historycat_click",
            ECEventParams().setTarget(categoryId, categoryName)
                .setLinkPosition(linkPosition)
        )
    }

    /**
     * Hot Keywords

     */
    fun logPopularKeywordClicked(keyword: String?, position: Int, isBloodyHotKeyword: Boolean) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_HOTSEARCH_CLICK,
            ECEventParams().setTargetName(keyword)
                .setLinkPosition(position)
                .apply {
                    // The bloody-hot target type is added only for flagged keywords. Ordinary
                    // keyword clicks carry no target type at all.
                    if (isBloodyHotKeyword) {
                        setTargetType(TARGET_NAME_BLOODY_HOT_KEYWORD)
                    }
                }
        )
    }

    fun logTrendingHotKeywordsCompletelyDisplayed() {
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_HOTSEARCH_DISPLAY)
    }

    /**
     * Closes a scroll session opened by logScreen. The Flurry timed event gets the store's unique
     * and total view counts with req and ccode. Y13N gets exit-ds with the last visible item as
     * position.
     */
    fun logScrollEndEvent() {
        val req = store.streamRequestId
        val ccode = store.streamCcode

        // Flurry
        ECSuperFlurryTracker.logTimeEventEnd(
            EVENT_NAME_DISCOVER_ITEM_SCROLL,
            ECEventParams().setNumViews(store.getUniqueViewCount(), store.getTotalViewCount())
                .setReq(req).setCcode(ccode)
        )

        // Y13n
        Y13NTracker.logEvent(
            "exit-ds",
            ECY13NParams().setReq(req).setCcode(ccode).setPosition(store.getLastVisibleItem())
        )

        // The reset must come after both logs, because the Y13N event reads getLastVisibleItem.
        // Resetting first would report the cleared index and lose this session's counts.
        store.resetVisibleItemIndex()
    }

    /**
     * Returns true only when the screen was logged. If either request id or ccode is null, empty
     * or whitespace-only, nothing is sent, no scroll timer starts, and the result is false.
     */
    fun logScreen(): Boolean {
        var result = true

        val req = store.streamRequestId
        val ccode = store.streamCcode

        // isNullOrBlank also rejects whitespace, so a req of "  " counts as missing just like
        // null.
        if (!req.isNullOrBlank() && !ccode.isNullOrBlank()) {
            // Flurry log
            FlurryTracker.logScreen(
                store.getScreenName(),
                EVENT_NAME_DISCOVER_VIEW_CLASSIC,
                ECEventParams().setReq(req).setCcode(ccode)
            )

            // Y13n log
            Y13NTracker.logScreen(
                ECY13NParams.Y13N_TITLE_DISCOVER_STREAM,
                ECY13NParams().setReq(req).setCcode(ccode)
            )

            // init scroll end record
            ECSuperFlurryTracker.logTimeEventStart(
                EVENT_NAME_DISCOVER_ITEM_SCROLL,
                ECEventParams()
            )

            // Firebase and Criteo screen events fire only on this success path, together with the
            // Flurry and Y13N screen logs.
            AucFirebaseTracker.logScreenDiscoveryStream()

            AucCriteoTracker.logViewHome()
        } else {
            result = false
        }

        return result
    }

    // Banner
    fun logEditorPickedBiddingProductsDisplayed() {
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_BIDDING_DISPLAY)
    }

    fun logEditorPickedBiddingProductClicked(productId: String?, position: Int) {
        // Bidding clicks share one event. A product click uses its id as target id with the fixed
        // item name, while the banner click below uses the URL as target id with the banner name.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_BIDDING_CLICK,
            ECEventParams().setTarget(productId, TARGET_NAME_ITEM)
                .setLinkPosition(position)
        )
    }

    fun logEditorPickedBiddingProductBannerClicked(url: String?) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_BIDDING_CLICK,
            ECEventParams().setTarget(url, TARGET_NAME_BANNER)
        )
    }

    fun logEditorPickedBiddingProductViewAllClicked() {
        // View-all sets only the see-all target name, so it carries no target id or position.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_BIDDING_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_SEE_ALL)
        )
    }

    /**
     * The notify button of an editor-picked bidding product, under the bidding module's click
     * event with the message as the target name.
     */
    fun logEditorPickedBiddingNotifyClicked(msg: String) {
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_BIDDING_CLICK,
            ECEventParams().setTargetName(msg)
        )
    }

    fun logPromotionItemClicked() {
        // A promotion click is a bare event with no params identifying which promotion was
        // clicked.
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_EVENT_CLICK)
    }

    fun logVipCampaignDisplayed() {
        FlurryTracker.logEvent(EVENT_NAME_DISCOVER_VIP_MODULE_DISPLAY)
    }

    fun logVipCampaignClicked(targetId: String?) {
        // Target name is the fixed vip coupon constant. The possibly null targetId identifies the
        // campaign, and target status is set explicitly.
        FlurryTracker.logEvent(
            EVENT_NAME_DISCOVER_VIP_MODULE_CLICK,
            ECEventParams().setTargetName(TARGET_NAME_VIP_COUPON)
                .setTargetId(targetId)
                .setTargetStatus("")
        )
    }
}
