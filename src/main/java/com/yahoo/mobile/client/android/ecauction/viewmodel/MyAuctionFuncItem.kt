/*
 * Models each entry of the My Auction function menu as its own subclass. Each subclass fixes a
 * view id taken from the core R resources, and the caller supplies a CheckCommand when it builds
 * the item. The sealed parent lets code switch over entries with an exhaustive when. The id is
 * what ties an entry to its view.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * Because the class is sealed, every subclass has to be declared in this module. A when over items
 * can then omit else.
 */
sealed class MyAuctionFuncItem(val checkCommand: CheckCommand) {

    /**
     * Each subclass reads a different auc_func_item resource name, and aapt gives distinct names
     * distinct id values.
     */
    abstract val id: Int

    class Order(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_order
    }

    class PostedListings(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_posted_listings
    }

    class ListingQna(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_listing_qna
    }

    class BidListings(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_bid_listings
    }

    class Broadcast(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_broadcast
    }

    class Coupon(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_coupon
    }

    class CoBrandedCard(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_co_brand_card
    }

    class Live(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_live
    }

    class LiveProfile(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_live_profile
    }

    class MyBooth(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_booth
    }

    class FollowedListings(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_followed_listings
    }

    class FollowedSellers(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_followed_sellers
    }

    class PostLive(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_post_live
    }

    class PostListing(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_post_listing
    }

    class AuctionUniversity(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_auc_university
    }

    class Buyee(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_buyee
    }

    class BrowsingHistory(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_browsing_history
    }

    class MetroExpress(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_metro_express
    }

    class SellerEventCenter(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_seller_event_center
    }

    class NotificationSetting(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_notification_settings
    }

    /**
     * A new entry needs both a subclass here and a matching auc_func_item id in the core
     * resources. Any when over MyAuctionFuncItem without an else branch stops compiling until it
     * handles the new case.
     */
    class AdvertisementDashboard(checkCommand: CheckCommand) : MyAuctionFuncItem(checkCommand) {

        override val id: Int = R.id.auc_func_item_advertisement_dashboard
    }
}
