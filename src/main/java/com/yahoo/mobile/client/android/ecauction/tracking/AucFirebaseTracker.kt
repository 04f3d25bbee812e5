/*
 * Sends the auction app's analytics to Firebase through the ecmix helpers sendFirebaseEvent and
 * sendFirebaseScreen. The init block runs on first access to the object. It sets the Firebase user
 * id from the active account and registers an account listener that keeps that id in step with
 * login and logout. Most log methods pass their arguments to a matching AucFirebaseTrackerLog type
 * and hand it to the shared helpers. logFrontPageEvent builds its Bundle inline instead. The live
 * room and order inquiry screens first pick a screen name and page type, and they return without
 * logging in some cases.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager.PlayerType

object AucFirebaseTracker {

    private const val TAG = "AucFirebaseTracker"

    /**
     * Content-group values used for GA4 reporting. Of these, only the myauction buyer and seller
     * values are read in this object, where logScreenMyAccountOrderInquiry uses them as the page
     * type.
     */
    private const val GA4_BOOTH_CONTENT_GROUP = "seller"
    private const val GA4_CATEGORY_CONTENT_GROUP = "catalog_product"
    private const val GA4_IM_CONTENT_GROUP = "im"
    private const val GA4_LIVE_CONTENT_GROUP = "live"
    private const val GA4_MYACCOUNT_CONTENT_GROUP = "myauction"
    private const val GA4_MYACCOUNT_BUYER_CONTENT_GROUP = "myauction_buyer"
    private const val GA4_MYACCOUNT_SELLER_CONTENT_GROUP = "myauction_seller"
    private const val GA4_SEARCH_CONTENT_GROUP = "search"

    /**
     * Bundle keys for the custom parameters attached to events and screens.
     */
    object Param {
        const val CATEGORY_1 = "category"
        const val CATEGORY_2 = "category_2"
        const val CATEGORY_3 = "category_3"
        const val CATEGORY_4 = "category_4"
        const val CATEGORY_5 = "category_5"
        const val CATEGORY_6 = "category_6"
        const val CONTENT_GROUP = "content_group"
        const val COUPON_ID = "coupon_id"
        const val ITEM_TYPE = "item_type"
        const val PAGE_TYPE = "page_type"
        const val PROMOTION_URL = "promotion_url"
        const val PROPERTY = "property"
    }

    /**
     * Fixed parameter values, mostly GA4 creative-slot names for front-page sections and event
     * labels, shared with callers outside this object.
     */
    object Value {
        /* GA4 */
        const val GA4_EVENT_BID_ITEM = "bid_item"
        const val GA4_EVENT_ITEM = "item"
        const val GA4_EVENT_MAIN = "main"
        const val GA4_EVENT_SELLER = "seller"
        const val GA4_FRONTPAGE_HOTSEARCH = "frontpage_hotsearch"
        const val GA4_FRONTPAGE_SHORTCUT = "frontpage_shortcut"
        const val GA4_FRONTPAGE_HOTLIVE = "frontpage_hotlive"
        const val GA4_FRONTPAGE_HOTBIDDING = "frontpage_hotbidding"
        const val GA4_FRONTPAGE_HP_HERO = "frontpage_hp-hero"
        const val GA4_FRONTPAGE_HP_RECOMMENDED_STORES = "frontpage_hp-recommended-stores"
        const val GA4_FRONTPAGE_FLASHSALE = "frontpage_flashsale"
        const val GA4_FRONTPAGE_COUPON = "frontpage_coupon"
        const val GA4_FRONTPAGE_HOTBUY = "frontpage_hotbuy"
        const val GA4_FRONTPAGE_YOUMAYLIKE = "frontpage_youmaylike"
        const val GA4_FRONTPAGE_MARQUEES = "frontpage_marquees"
        const val GA4_FRONTPAGE_BUYEE = "frontpage_buyee"
        const val GA4_FRONTPAGE_FAVORITESELLER = "frontpage_favoriteseller"
        const val GA4_EMPTY_VALUE = "NA"
        const val SCREEN_NAME = "Yahoo奇摩拍賣"

        const val PROPERTY_AUCTION = "auctions"
    }

    /**
     * Kotlin runs this block once, when the object is first touched. So the user id is already set
     * before the first event that goes through any log method. The initial set comes before the
     * listener is registered, so an account that is already logged in is covered without waiting
     * for an onLoggedIn callback.
     */
    init {
        val accountManager = AucAccountManager.getInstance()
        setUserId(accountManager.getActiveAccountGuid())

        accountManager.addAccountStatusListener(object : ECSuperAccountStatusListener {
            override fun onLoggedIn() {
                setUserId(accountManager.getActiveAccountGuid())
            }

            override fun onLoggedOut(isSwitchAccount: Boolean) {
                // The id is cleared only on a plain logout. When isSwitchAccount is true, the
                // current id is left in place rather than set to null.
                if (isSwitchAccount?.not() == true) {
                    setUserId(null)
                }
            }
        })
    }

    /**
     * Every change to the Firebase user id in this object goes through here. Logout passes null.
     */
    private fun setUserId(guid: String?) {
        ECSuperFirebaseTracker.setUserId(guid)
    }

    /**
     * The optional arguments default to null and reach aucEvent unchanged, so a caller can set
     * only the promotion or coupon fields a slot actually has.
     */
    fun logFrontPageEvent(
        event: String,
        eventCategory: String,
        eventAction: String,
        label: String? = null,
        itemId: String? = null,
        promotionId: String? = null,
        promotionName: String? = null,
        promotionUrl: String? = null,
        itemListName: String? = null,
        couponId: String? = null,
        coupon: String? = null,
    ) {
        // Every front-page event is reported against the DiscoveryStream screen with the fixed
        // "frontpage" value. The category and action go out as creative slot and name, the label
        // as item name; promotion and coupon fields are optional.
        sendFirebaseEvent(event) {
            Bundle().aucEvent(
                AucScreenName.DiscoveryStream,
                "frontpage",
                eventCategory,
                eventAction,
                itemId = itemId,
                itemName = label,
                promotionId = promotionId,
                promotionName = promotionName,
                itemListName = itemListName,
                couponId = couponId,
                promotionUrl = promotionUrl,
                coupon = coupon
            )
        }
    }

    /**
     * The caller chooses the event name. The payload type takes its arguments in a different order
     * from this method: directBuy, sellerId, itemId, itemName. Keep that order in mind when adding
     * fields, because swapping the two String pairs would still compile.
     */
    fun logItemPageEvent(
        eventName: String,
        sellerId: String,
        directBuy: Boolean,
        itemName: String,
        itemId: String
    ) {
        sendFirebaseEvent(eventName, AucFirebaseTrackerLogItemPageEvent(directBuy, sellerId, itemId, itemName))
    }

    /**
     * The event name is fixed to GA4's select_promotion, and only the seller id travels with it.
     */
    fun logItemPagePromotionEvent(sellerId: String) {
        sendFirebaseEvent("select_promotion",
            AucFirebaseTrackerLogItemPagePromotionEvent(sellerId))
    }

    /**
     * The booth screens are told apart only by their payload type. Category, main and promotion
     * take the seller's ecid; the two search screens take a sellerId.
     */
    fun logScreenBoothCategoryPage(ecid: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenBoothCategoryPage(ecid))
    }

    fun logScreenBoothMainPage(ecid: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenBoothMainPage(ecid))
    }

    fun logScreenBoothPromotionPage(ecid: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenBoothPromotionPage(ecid))
    }

    fun logScreenBoothSearch(sellerId: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenBoothSearch(sellerId))
    }

    fun logScreenBoothSearchNoResultPage(sellerId: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenBoothSearchNoResultPage(sellerId))
    }

    /**
     * Screens without arguments pass a payload object directly with no constructor call, so they
     * carry nothing specific to the caller.
     */
    fun logScreenBroadcastRoom() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenBroadcastRoom)
    }

    fun logScreenCarts() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenCarts)
    }

    /**
     * The whole category path is handed over as a list. How its entries map onto the category,
     * category_2 and later keys is decided by the payload type.
     */
    fun logScreenCategoryListing(categories: List<String>) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenCategoryListing(categories))
    }

    fun logScreenChannelList() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenChannelList)
    }

    fun logScreenChatroom() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenChatroom)
    }

    fun logScreenCheckout() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenCheckout)
    }

    fun logScreenDiscoveryStream() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenDiscoveryStream)
    }

    fun logScreenEditBroadcast() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenEditBroadcast)
    }

    /**
     * directBuy and ecid together describe the item page, following the same split as
     * logItemPageEvent.
     */
    fun logScreenItemPage(directBuy: Boolean, ecid: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenItemPage(directBuy, ecid))
    }

    fun logScreenLiveHall() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenLiveHall)
    }

    fun logScreenLiveRoom(liveRoom: ECLiveRoom) {
        // user role
        val isSeller = AucAccountManager.getInstance().isCurrentUser(liveRoom.host?.id)

        val screenName: AucScreenName
        val pageType: String
        // Both the screen name and the page type come from the player type. For example, a STREAM
        // room watched by someone other than the host gives LiveRoomBuyer and "live_room_buyer".
        // Any REPLAY gives LiveReplay whatever the role.
        when (ECLiveRoom.getPlayerType(liveRoom)) {
            PlayerType.STREAM -> {
                screenName = if (isSeller) AucScreenName.LiveRoomSeller else AucScreenName.LiveRoomBuyer
                pageType = if (isSeller) "live_room_seller" else "live_room_buyer"
            }
            PlayerType.REPLAY -> {
                screenName = AucScreenName.LiveReplay
                pageType = "live_room_replay"
            }
            // No screen is sent for an unspecified player. This return also means screenName and
            // pageType are always assigned before they are used below.
            PlayerType.UNSPECIFIED -> {
                return
            }
        }

        sendFirebaseScreen(AucFirebaseTrackerLogScreenLiveRoom(liveRoom, screenName, pageType))
    }

    fun logScreenMainCategory() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMainCategory)
    }

    fun logScreenMyAccountBid(biddingStatus: AucBiddingStatus) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountBid(biddingStatus))
    }

    fun logScreenMyAccountFavoriteSellers() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountFavoriteSellers)
    }

    fun logScreenMyAccountFollowingItems() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountFollowingItems)
    }

    /**
     * The order view type is passed as is, and the payload decides how it affects the reported
     * screen.
     */
    fun logScreenMyAccountHome(type: OrderViewType) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountHome(type))
    }

    fun logScreenMyAccountLiveStart() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountLiveStart)
    }

    fun logScreenMyAccountMyLiveHome() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountMyLiveHome)
    }

    fun logScreenMyAccountMyLiveItems() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountMyLiveItems)
    }

    fun logScreenMyAccountMyLiveVideos() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountMyLiveVideos)
    }

    fun logScreenMyAccountOrderDelivery() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountOrderDelivery)
    }

    fun logScreenMyAccountOrderInquiry(userRole: AucUserRole) {
        // Strangers to the order are not tracked at all.
        if (userRole == AucUserRole.STRANGER) {
            return
        }


        // BUYER gets the buyer pair, and any other role left after the STRANGER check gets the
        // seller pair. For example, SELLER yields MyAccountOrderInquirySeller with
        // "myauction_seller" as the page type.
        val (screenName, pageType) = if (userRole == AucUserRole.BUYER) {
            AucScreenName.MyAccountOrderInquiryBuyer to GA4_MYACCOUNT_BUYER_CONTENT_GROUP
        }
        else {
            AucScreenName.MyAccountOrderInquirySeller to GA4_MYACCOUNT_SELLER_CONTENT_GROUP
        }

        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountOrderInquiryNamed(screenName, pageType))
    }

    fun logScreenMyAccountOrderInquiryDetails(type: OrderViewType) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountOrderInquiryDetails(type))
    }

    fun logScreenMyAccountPostBidListing() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountPostBidListing)
    }

    fun logScreenMyAccountPostInfoEdit() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountPostInfoEdit)
    }

    fun logScreenMyAccountPostSuccess() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountPostSuccess)
    }

    fun logScreenMyAccountPostedItems() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountPostedItems)
    }

    /**
     * The notification center screen is reported with the caller's title, so different tabs or
     * sections can be told apart.
     */
    fun logScreenNotificationCenter(title: String) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenNotificationCenter(title))
    }

    fun logScreenPayOk() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenPayOk)
    }

    fun logScreenRating(type: OrderViewType) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenRating(type))
    }

    fun logScreenSearchResult() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenSearchResult)
    }

    fun logScreenSearchStart() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenSearchStart)
    }

    fun logScreenSearchStoreResult() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenSearchStoreResult1)
    }

    fun logScreenShoppingCart() {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenShoppingCart1)
    }

    fun setUserProperty(name: String, value: String) {
        // Properties set while logged out are dropped silently rather than queued, so callers must
        // set them again after login if they are needed.
        if (AucAccountManager.getInstance().isNotLogin()) {
            return
        }
        ECSuperFirebaseTracker.setUserProperty(name, value)
    }

    /**
     * This older overload takes an OrderViewType instead of a user role. Kotlin picks between the
     * two by argument type, and this one never skips logging for any input.
     */
    @Deprecated(
        message = "deprecate this method",
        replaceWith = ReplaceWith(expression = "logScreenMyAccountOrderInquiry(userRole)")
    )
    @Suppress("unused")
    fun logScreenMyAccountOrderInquiry(type: OrderViewType) {
        sendFirebaseScreen(AucFirebaseTrackerLogScreenMyAccountOrderInquiryForType(type))
    }
}
