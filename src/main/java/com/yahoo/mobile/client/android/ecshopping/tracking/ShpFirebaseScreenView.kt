package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.tracking.screenView

/**
 * @param screenName     Screen name.
 * @param contentGroup   Page content.
 * @param itemType       Item type.
 * @param supplier       Supplier type.
 * @param category1      Category depth 1.
 * @param category2      Category depth 2.
 * @param category3      Category depth 3.
 * @param category4      Category depth 4.
 * @param storeCategory  Store category.
 * @param property       Page property
 * @param promotionId    Promotion ID
 * @param promotionName  Promotion Name
 * @param affiliation    Affiliation.
 * @return Tracking params for firebase screen view events.
 */
fun Bundle.shpScreenView(
        screenName: YI13NTracker.ScreenName,
        contentGroup: String,
        pageType: String? = null,
        itemType: String? = null,
        supplier: String? = null,
        category1: String? = null,
        category2: String? = null,
        category3: String? = null,
        category4: String? = null,
        storeCategory: String? = null,
        property: String? = null,
        promotionId: String? = null,
        promotionName: String? = null,
        affiliation: String? = null
): Bundle {
    // As in shpEvent, the screen is sent as its numeric spaceId text, under the fixed default
    // screen name and shopping business unit.
    return screenView(
            screenName = ShpFirebaseTracker.Value.SCREEN_NAME_DEFAULT,
            screenClass = screenName.spaceId.toString(),
            businessUnit = ShpFirebaseTracker.Value.PROPERTY_SHOPPING
    ) {
        // contentGroup is the only value always written. Every other argument is left out of the
        // bundle when null.
        putString(ShpFirebaseTracker.Param.CONTENT_GROUP, contentGroup)
        pageType?.let { putString(ShpFirebaseTracker.Param.PAGE_TYPE, it) }
        itemType?.let { putString(ShpFirebaseTracker.Param.ITEM_TYPE, it) }
        supplier?.let { putString(ShpFirebaseTracker.Param.SUPPLIER, it) }
        // Depth 1 goes under the unsuffixed CATEGORY key, and depths 2 to 4 go under the numbered
        // keys.
        category1?.let { putString(ShpFirebaseTracker.Param.CATEGORY, it) }
        category2?.let { putString(ShpFirebaseTracker.Param.CATEGORY_2, it) }
        category3?.let { putString(ShpFirebaseTracker.Param.CATEGORY_3, it) }
        category4?.let { putString(ShpFirebaseTracker.Param.CATEGORY_4, it) }
        storeCategory?.let { putString(ShpFirebaseTracker.Param.STORE_CATEGORY, it) }
        property?.let { putString(ShpFirebaseTracker.Param.PROPERTY, it) }
        // Promotion and affiliation use the standard Firebase keys. The other values use this
        // app's own keys from ShpFirebaseTracker.Param.
        promotionId?.let { putString(FirebaseAnalytics.Param.PROMOTION_ID, it) }
        promotionName?.let { putString(FirebaseAnalytics.Param.PROMOTION_NAME, it) }
        affiliation?.let { putString(FirebaseAnalytics.Param.AFFILIATION, it) }
    }
}
