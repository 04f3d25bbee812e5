/*
 * Sends click analytics for the account-management screen, picking the event name and screen name
 * from the buyer or seller view type given at construction. Each public logClick method passes a
 * fixed link-name constant to logClickEvent. logClickEvent builds ECEventParams with the screen
 * name and that link name, then sends them through FlurryTracker under the click event name. The
 * view type never changes after construction, so one instance always reports under the same event
 * and screen.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

class MyAuctionManageFragmentTracker(
    val viewType: OrderViewType,
) {

    /**
     * This is a getter, so it is recomputed on each call. The when has no else branch, so every
     * OrderViewType value must be mapped here; a new enum constant stops compilation until it is
     * added.
     */
    private val screenName: ECSuperScreenName
        get() = when (viewType) {
            OrderViewType.BUYER -> FlurryTracker.SCREEN_NAME_ACCOUNT_MANAGE_BUYER
            OrderViewType.SELLER -> FlurryTracker.SCREEN_NAME_ACCOUNT_MANAGE_SELLER
        }

    /**
     * The same exhaustive mapping as screenName: buyer clicks are sent as "buyer_manage_click" and
     * seller clicks as "seller_manage_click".
     */
    private val clickEventName: String
        get() = when (viewType) {
            OrderViewType.BUYER -> EVENT_NAME_MYACCOUNT_MANAGE_BUYER_CLICK
            OrderViewType.SELLER -> EVENT_NAME_MYACCOUNT_MANAGE_SELLER_CLICK
        }

    /**
     * These wrappers differ only in the link name they pass. For example, logClickMyMartEvent on a
     * SELLER tracker is reported as "seller_manage_click" with link name "my_mart".
     */
    fun logClickMyMartEvent() = logClickEvent(MY_MART)
    fun logClickAuctionUniversityEvent() = logClickEvent(AUCTION_UNIVERSITY)
    fun logClickOrderInquiryEvent() = logClickEvent(ORDER_INQUIRY)
    fun logClickBidListingEvent() = logClickEvent(BIDDING_ITEMS)
    fun logClickFollowingItemsEvent() = logClickEvent(FOLLOWING_ITEMS)
    fun logClickFavoriteSellersEvent() = logClickEvent(FAVORITE_SELLERS)
    fun logClickBroadcastEvent() = logClickEvent(BROADCAST)

    fun logClickMetroExpressSettingEvent() = logClickEvent(METRO_EXPRESS_SETTING)
    fun logClickSellerSettingsEvent() = logClickEvent(SELLER_SETTINGS)
    fun logClickMyBroadcastEvent() = logClickEvent(MY_BROADCAST)
    fun logClickAdvertisementDashboard() = logClickEvent(ADVERTISEMENT_DASHBOARD)
    fun logClickMyLiveEvent() = logClickEvent(MY_LIVE)
    fun logClickPostItemsEvent() = logClickEvent(POST_ITEMS)
    fun logClickAuctionSellerEventCenterEvent() = logClickEvent(AUCTION_SELLER_EVENT_CENTER)
    fun logClickSellerBoothEvent() = logClickEvent(SELLER_BOOTH)
    fun logClickCoBrandCardEvent() = logClickEvent(CO_BRAND_CARD)
    fun logClickItemsQnaEvent() = logClickEvent(ITEMS_QNA)

    /**
     * linkName is the only value that varies per call; the event name and screen name both come
     * from viewType.
     */
    private fun logClickEvent(linkName: String) {
        FlurryTracker.logEvent(
            clickEventName,
            ECEventParams().apply {
                setScreenName(screenName)
                setLinkName(linkName)
            }
        )
    }

    companion object {
        private const val EVENT_NAME_MYACCOUNT_MANAGE_BUYER_CLICK = "buyer_manage_click"
        private const val EVENT_NAME_MYACCOUNT_MANAGE_SELLER_CLICK = "seller_manage_click"

        /**
         * These strings are what reports receive, and several differ from their constant names,
         * such as METRO_EXPRESS_SETTING sending "delivery_setting". Renaming a constant leaves the
         * data unchanged, but editing a string changes it.
         */
        private const val MY_MART = "my_mart"
        private const val AUCTION_UNIVERSITY = "university_page"
        private const val ORDER_INQUIRY = "order_inquiry"
        private const val BIDDING_ITEMS = "bidding_items"
        private const val FOLLOWING_ITEMS = "following_items"
        private const val FAVORITE_SELLERS = "favorite_sellers"
        private const val BROADCAST = "broadcast"
        private const val ITEMS_QNA = "items_qna"

        private const val METRO_EXPRESS_SETTING = "delivery_setting"
        private const val SELLER_SETTINGS = "seller_settings"
        private const val MY_BROADCAST = "my_broadcast"
        private const val ADVERTISEMENT_DASHBOARD = "ad_dashboard"
        private const val RATING = "rating"
        private const val MY_LIVE = "my_live"
        private const val POST_ITEMS = "post_items"
        private const val AUCTION_SELLER_EVENT_CENTER = "seller_event"
        private const val SELLER_BOOTH = "seller_booth"
        private const val CO_BRAND_CARD = "cobrand_card"
    }
}
