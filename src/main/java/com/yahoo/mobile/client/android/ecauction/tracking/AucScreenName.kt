/*
 * Defines a closed set of tracking screens, each a singleton that hands a fixed screen name, a
 * numeric space ID and, for a few, a tracker type to ECSuperScreenName. No behaviour is added
 * here; the objects only fix these values. Because the class is sealed, a `when` over
 * AucScreenName can be checked for exhaustiveness. Because each case is a data object, every
 * screen is one shared instance whose toString is its object name. Adding a screen means adding
 * one object here with its literal name and ID.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName

/**
 * The constructor parameters are not kept as properties of this class; they are only forwarded to
 * the superclass constructor. trackerType defaults to null, so every object that omits it passes
 * null. Only the discover and im entries near the end set it.
 */
sealed class AucScreenName(
    screenName: String,
    spaceID: Long,
    trackerType: String? = null
) : ECSuperScreenName(screenName, spaceID, trackerType) {

    /**
     * Both item page objects send the same screen name "itempage" and differ only in space ID
     * (964316504 here, 964316505 for bidding). Anything keyed on the screen name alone cannot tell
     * the buy-now and bidding pages apart.
     */
    data object ItemPageScreenNameBuyNow : AucScreenName(screenName = "itempage", spaceID = 964316504L)
    data object ItemPageScreenNameBidding : AucScreenName(screenName = "itempage", spaceID = 964316505L)
    data object MyAccountHomeSeller : AucScreenName(screenName = "myaccount_seller", spaceID = 964321970L)
    data object MyAccountHomeBuyer : AucScreenName(screenName = "myaccount_buyer", spaceID = 964321969L)
    // Post Section
    data object SearchStart : AucScreenName(screenName = "search_start", spaceID = 964316511L)
    data object SearchResult : AucScreenName(screenName = "search_result", spaceID = 964316508L)
    /**
     * Screen names are string literals, not derived from the object names: this object sends
     * "bid_item". Renaming an object therefore leaves the reported values unchanged, while editing
     * a literal changes what is reported.
     */
    data object MyAccountPostBidListing : AucScreenName(screenName = "bid_item", spaceID = 991470808L)
    data object MyAccountPostInfoEdit : AucScreenName(screenName = "post_info_edit", spaceID = 964316512L)
    data object MyAccountPostSuccess : AucScreenName(screenName = "post_post_ok", spaceID = 964316515L)
    // Live Section
    data object MyAccountLiveStart : AucScreenName(screenName = "live_start", spaceID =  964320904L)
    data object MyAccountMyLiveHome : AucScreenName(screenName = "my_live_home", spaceID =  964320915L)
    data object MyAccountMyLiveItems : AucScreenName(screenName = "my_live_items", spaceID =  964320917L)
    data object MyAccountMyLiveVideos : AucScreenName(screenName = "my_live_videos", spaceID =  964320918L)
    data object LiveReplay : AucScreenName(screenName = "live_replay", spaceID =  964320908L)
    data object LiveRoomSeller : AucScreenName(screenName = "live_room_seller", spaceID =  964320909L)
    data object LiveRoomBuyer : AucScreenName(screenName = "live_room_buyer", spaceID =  964320910L)
    // My Account Section > BiddingStatus
    data object MyAccountBiddingBid : AucScreenName(screenName = "bidding_bid", spaceID = 964319062L)
    data object MyAccountBiddingWin : AucScreenName(screenName = "bidding_win", spaceID = 964319063L)
    data object MyAccountBiddingLose : AucScreenName(screenName = "bidding_lose", spaceID = 964319064L)
    // My Account Section > Selling Order Detail
    data object MyAccountOrderDelivery : AucScreenName(screenName = "order_delivery", spaceID = 964318806L)
    data object MyAccountOrderInquiryBuyer : AucScreenName(screenName = "order_inqury_buyer", spaceID = 964318066L)
    data object MyAccountOrderInquirySeller : AucScreenName(screenName = "order_inqury_seller", spaceID = 964318067L)
    data object MyAccountOrderInquiryDetails : AucScreenName(screenName = "order_inqury_details", spaceID = 964318190L)
    // My Account Section > Selling Order Rating
    data object RatingBuyer : AucScreenName(screenName = "rating_buyer", spaceID = 964318990L)
    data object RatingSeller : AucScreenName(screenName = "rating_seller", spaceID = 964318991L)
    // My Account Section > Follow list
    data object MyAccountFollowingItems : AucScreenName(screenName = "following_items", spaceID = 964318053L)
    data object MyAccountFavoriteSellers : AucScreenName(screenName = "favorite_sellers", spaceID = 964318054L)
    data object MyAccountPostedItems : AucScreenName(screenName = "post_items", spaceID = 964318058L)
    // Notification Center
    data object MyAccountNotificationCenter : AucScreenName(screenName = "notification_center", spaceID = 964319850L)
    // Category
    data object MainCategory : AucScreenName(screenName = "main_category", spaceID = 964316497L)
    /**
     * The main category page and category listing are separate objects with consecutive space IDs,
     * 964316497 and 964316498.
     */
    data object CategoryListing : AucScreenName(screenName = "category_listing", spaceID = 964316498L)
    // Booth
    data object BoothMainPage : AucScreenName(screenName = "store_index", spaceID = 964316494L)
    data object BoothPromotion : AucScreenName(screenName = "store_promotion", spaceID = 964321564L)
    data object BoothCategory : AucScreenName(screenName = "store_category", spaceID = 964321564L)
    // Booth Search
    data object BoothSearch : AucScreenName(screenName = "store_search", spaceID = 964321104L)
    data object BoothSearchNoResult : AucScreenName(screenName = "store_search_noresult", spaceID = 964321105L)
    /**
     * This store search result screen has its own name and space ID, separate from the two booth
     * search objects above, so each is reported on its own.
     */
    data object SearchStoreResult : AucScreenName(screenName = "searchstore_result", spaceID = 964322055L)
    // boid一口價
    data object Carts : AucScreenName(screenName = "carts", spaceID = 964316496L)
    /**
     * Carts sends "carts" and ShoppingCart sends "shoppingcart", each with its own space ID. They
     * are two distinct screens, not aliases of one another.
     */
    data object ShoppingCart : AucScreenName(screenName = "shoppingcart", spaceID = 964318048L)
    data object Checkout : AucScreenName(screenName = "checkout", spaceID = 964318047L)
    data object PayOk : AucScreenName(screenName = "payok", spaceID = 964318049L)
    // 影片 Section
    data object DiscoveryStream : AucScreenName(screenName = "discover", spaceID = 964318050L, trackerType = "discover")
    // im
    data object IMBroadcastRoom : AucScreenName(screenName = "broadcastroom", spaceID = 964322791L, trackerType = "im")
    /**
     * Like the broadcast room above, every im object passes trackerType "im" explicitly instead of
     * relying on the null default.
     */
    data object IMEditBroadcast : AucScreenName(screenName = "edit_broadcast", spaceID = 964322792L, trackerType = "im")
    data object IMChatroom : AucScreenName(screenName = "chatroom", spaceID = 964321984L, trackerType = "im")
    data object IMChatStream : AucScreenName(screenName = "chatstream", spaceID = 964321983L, trackerType = "im")
    // others
    data object LiveHall : AucScreenName(screenName = "livestream", spaceID = 964321208L)
}
