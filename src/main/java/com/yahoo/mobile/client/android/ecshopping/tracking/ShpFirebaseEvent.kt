package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.tracking.event

/**
 * @param screenName Screen name.
 * @param contentGroup Page content.
 * @param pageType Page type.
 * @return Tracking params for firebase events.
 */
fun Bundle.shpEvent(
        screenName: YI13NTracker.ScreenName,
        contentGroup: String,
        pageType: String,
        creativeSlot: String? = null,
        creativeName: String? = null,
        promotionId: String? = null,
        promotionUrl: String? = null,
        itemId: String? = null,
        itemName: String? = null,
        itemListName: String? = null,
        creditCard: String? = null,
        couponId: String? = null,
        coupon: String? = null,
        property: String? = null,
        price: Int? = null,
        supplier: String? = null,
        affiliation: String? = null
): Bundle {
    // The screen is sent as its numeric spaceId in text form, not as the enum name. The screen
    // name and business unit are fixed for every shopping event.
    return event(
            screenName = ShpFirebaseTracker.Value.SCREEN_NAME_DEFAULT,
            screenClass = screenName.spaceId.toString(),
            businessUnit = ShpFirebaseTracker.Value.PROPERTY_SHOPPING,
            contentGroup = contentGroup,
            pageType = pageType
    ) {
        // Each optional value is written only when it is non-null, so a missing argument leaves
        // its key out of the bundle.
        creativeSlot?.let { this.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, it) }
        creativeName?.let { this.putString(FirebaseAnalytics.Param.CREATIVE_NAME, it) }
        promotionId?.let { this.putString(FirebaseAnalytics.Param.PROMOTION_ID, it) }
        promotionUrl?.let { this.putString(ShpFirebaseTracker.Param.PROMOTION_URL, it) }
        // One item bundle is built when either the ID or the name is set, and the other may then
        // be stored as null. Price is written only inside this item, so a price without itemId or
        // itemName is dropped.
        if (itemId != null || itemName != null) {
            this.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
                price?.let { putInt(FirebaseAnalytics.Param.PRICE, it) }
            }))
        }
        itemListName?.let { this.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, it) }

        creditCard?.let { this.putString(ShpFirebaseTracker.Param.CREDIT_CARD, it) }
        couponId?.let { this.putString(ShpFirebaseTracker.Param.COUPON_ID, it) }
        coupon?.let { this.putString(FirebaseAnalytics.Param.COUPON, it) }
        property?.let { this.putString(ShpFirebaseTracker.Param.PROPERTY, it) }
        supplier?.let { this.putString(ShpFirebaseTracker.Param.SUPPLIER, it) }
        affiliation?.let { this.putString(FirebaseAnalytics.Param.AFFILIATION, it) }
    }
}

/**
 * Event params of the discovery stream sections: [section] is the page content, [rank] the slot of
 * the clicked or shown card within it, and [displayName] the card's creative name.
 *
 * @param screenName Screen name.
 * @param platform Business unit.
 * @param pageType Page type.
 * @return Tracking params for firebase events.
 */
fun Bundle.shpEvent(
        screenName: YI13NTracker.ScreenName,
        platform: String,
        pageType: String,
        section: String,
        rank: String?,
        promotionLink: String? = null,
        itemId: String? = null,
        itemName: String? = null,
        promotionId: String? = null,
        promotionName: String? = null,
        itemListId: String? = null,
        displayName: String? = null,
        rankId: String? = null,
        property: String? = null,
        price: Int? = null,
        affiliation: String? = null
): Bundle {
    return event(
            screenName = ShpFirebaseTracker.Value.SCREEN_NAME_DEFAULT,
            screenClass = screenName.spaceId.toString(),
            businessUnit = platform,
            contentGroup = section,
            pageType = pageType
    ) {
        // Each optional value is written only when it is non-null, so a missing argument leaves
        // its key out of the bundle.
        rank?.let { this.putString(FirebaseAnalytics.Param.CREATIVE_SLOT, it) }
        displayName?.let { this.putString(FirebaseAnalytics.Param.CREATIVE_NAME, it) }
        promotionId?.let { this.putString(FirebaseAnalytics.Param.PROMOTION_ID, it) }
        promotionName?.let { this.putString(FirebaseAnalytics.Param.PROMOTION_NAME, it) }
        promotionLink?.let { this.putString(ShpFirebaseTracker.Param.PROMOTION_URL, it) }
        if (itemId != null || itemName != null) {
            this.putParcelableArray(FirebaseAnalytics.Param.ITEMS, arrayOf(Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
                putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
                price?.let { putInt(FirebaseAnalytics.Param.PRICE, it) }
            }))
        }
        itemListId?.let { this.putString(FirebaseAnalytics.Param.ITEM_LIST_ID, it) }
        rankId?.let { this.putString(PARAM_RANK_ID, it) }
        property?.let { this.putString(ShpFirebaseTracker.Param.PROPERTY, it) }
        affiliation?.let { this.putString(FirebaseAnalytics.Param.AFFILIATION, it) }
    }
}

private const val PARAM_RANK_ID = "rank_id"
