/*
 * Defines a closed set of menu function entries, each pairing a fixed Android resource id with a
 * check command passed in when the entry is created. The base class holds the command, and each
 * subclass only forwards its argument and pins its own id. Because the class is sealed, a `when`
 * over an entry can be exhaustive without an else branch. Two instances of the same subclass
 * always share an id but may carry different commands.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.core.R

/**
 * checkCommand is a read-only property set once at construction, and no subclass here overrides or
 * changes it.
 */
sealed class AucMyAuctionFuncItem(val checkCommand: AucCheckCommand) {
    /**
     * Each subclass overrides this with a constant from R.id. The id therefore tells which kind of
     * entry it is, not which instance, and every subclass here uses a different R.id name.
     */
    abstract val id: Int

    /**
     * These are plain classes, not data classes, so equality is by identity: two Broadcast entries
     * built with the same command are not equal.
     */
    class Broadcast(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_broadcast
    }

    class Live(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_live
    }

    class LiveProfile(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_live_profile
    }

    /**
     * MyBooth maps to the plain booth id, while BoothSetting further down uses its own
     * booth_setting id.
     */
    class MyBooth(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_booth
    }

    class Buyee(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_buyee
    }

    class BidListings(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_bid_listings
    }

    class Order(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_order
    }

    class FollowedSellers(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_followed_sellers
    }

    class BrowsingHistory(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_browsing_history
    }

    /**
     * The id name here is co_brand_card, not a spelling of the class name, so searches for the
     * class name will not find it.
     */
    class CoBrandedCard(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_co_brand_card
    }

    class PostedListings(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_posted_listings
    }

    class FollowedListings(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_followed_listings
    }

    class PostBasicListing(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_post_basic_listing
    }

    class PostBidListing(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_post_bid_listing
    }

    class PostLive(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_post_live
    }

    class MyMart(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_my_mart
    }

    class AdvertisementDashboard(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_advertisement_dashboard
    }

    class SellerEventCenter(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_seller_event_center
    }

    class MetroExpress(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_metro_express
    }

    class Coupon(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_coupon
    }

    /**
     * The id uses auc_university rather than the class name.
     */
    class AuctionUniversity(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_auc_university
    }

    class SellerSettings(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_seller_settings
    }

    class SellerCheckoutSettings(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_seller_checkout_settings
    }

    /**
     * The class name is singular, but its id is the plural notification_settings.
     */
    class NotificationSetting(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_notification_settings
    }

    /**
     * The id is im_block_list, which does not match the class name.
     */
    class InstantMessengerBlockList(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_im_block_list
    }

    class BoothSetting(checkCommand: AucCheckCommand) : AucMyAuctionFuncItem(checkCommand) {
        override val id = R.id.auc_func_item_booth_setting
    }
}
