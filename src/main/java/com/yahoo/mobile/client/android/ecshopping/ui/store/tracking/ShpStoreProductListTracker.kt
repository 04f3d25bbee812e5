/*
 * Reports store product-list screens and picks the screen name and page type from the search
 * conditions: a plain listing, a category listing or a keyword search. logEmptyScreen and
 * logErrorScreen cover searches with no results and failed searches, and they need only a seller
 * id. Every path sends a Firebase screen view in the "store" content group. Only the plain listing
 * also sends a screen and an event to YI13NTracker. Null store data and null ids become empty
 * strings before they reach a tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ShpStoreProductListTracker {

    fun logScreen(conditionData: MNCSearchConditionData, store: ShpStore?) {
        val category = conditionData.category
        // A null keyword becomes "", so the branches below only test for emptiness.
        val keyword = conditionData.keyword ?: ""
        val contentName = store?.getStoreName() ?: ""
        val storeId = store?.storeId ?: ""
        // The order of the branches sets the priority, and category comes before keyword. For
        // example, a category with the keyword "shoes" is reported only as a category listing. No
        // category and no keyword means the plain store listing.
        if (category == null && keyword.isEmpty()) {
            // contentId and seller both get storeId, which is "" when store is null.
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_BOOTH_LISTING,
                ShpScreenParams().contentName(contentName).contentId(storeId).property("store").seller(storeId)
            )
            YI13NTracker.logEvent(
                "seller_product",
                ShpSellerParams().pageType("seller").apt("seller").seller(storeId)
            )
            sendFirebaseScreen(
                produceParams = {
                    Bundle().shpScreenView(
                        screenName = YI13NTracker.SCREENNAME_BOOTH_LISTING,
                        contentGroup = "store",
                        pageType = "store_items",
                        property = "store",
                        affiliation = storeId
                    )
                }
            )
        } else if (category != null) {
            // Only this branch sends storeCategory, taken from category.id.
            sendFirebaseScreen(
                produceParams = {
                    Bundle().shpScreenView(
                        screenName = YI13NTracker.SCREENNAME_BOOTH_CATEGORY_LISTING,
                        contentGroup = "store",
                        pageType = "store_category",
                        storeCategory = category.id,
                        property = "store",
                        affiliation = storeId
                    )
                }
            )
        } else if (keyword.isNotEmpty()) {
            // Reached when there is no category and the keyword is not empty. The keyword text
            // itself is not put into the params.
            sendFirebaseScreen(
                produceParams = {
                    Bundle().shpScreenView(
                        screenName = YI13NTracker.SCREENNAME_BOOTH_SEARCH_RESULT,
                        contentGroup = "store",
                        pageType = "store_search",
                        property = "store",
                        affiliation = storeId
                    )
                }
            )
        }
    }

    /**
     * Sends the no-result search view, and a null sellerId becomes "".
     */
    fun logEmptyScreen(sellerId: String?) {
        sendFirebaseScreen(
            produceParams = {
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_BOOTH_SEARCH_NO_RESULT,
                    contentGroup = "store",
                    pageType = "store_search_noresult",
                    property = "store",
                    affiliation = sellerId ?: ""
                )
            }
        )
    }

    /**
     * Same shape as logEmptyScreen, but it sends the error screen name and page type.
     */
    fun logErrorScreen(sellerId: String?) {
        sendFirebaseScreen(
            produceParams = {
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_BOOTH_SEARCH_ERROR,
                    contentGroup = "store",
                    pageType = "store_search_error",
                    property = "store",
                    affiliation = sellerId ?: ""
                )
            }
        )
    }
}
