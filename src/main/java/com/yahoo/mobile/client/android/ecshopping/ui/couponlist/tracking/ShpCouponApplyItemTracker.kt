/*
 * Sends screen-view analytics for the coupon applicable item page and its empty and error states.
 * logScreen chooses one of three cases from the filters the page was opened with. With no
 * category, keyword or brand id, it logs the apply item screen. With a brand id alone, it logs the
 * brand variant. In any other case it sends a Firebase search listing screen, and only when a
 * keyword is present.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId

class ShpCouponApplyItemTracker {

    /**
     * Only a Firebase event is sent, using the parameters held by the no-result screen log
     * constant.
     */
    fun logEmptyView() {
        sendFirebaseScreen {
            YI13NTracker.MNC_SCREENLOG_NO_RESULT.parameters
        }
    }

    /**
     * As with the empty view, this is Firebase only, built from the error-result screen log
     * constant.
     */
    fun logErrorView() {
        sendFirebaseScreen {
            YI13NTracker.MNC_SCREENLOG_ERROR_RESULT.parameters
        }
    }

    fun logScreen(
        bdId: String?,
        category: MNCCategory?,
        keyword: String?,
        couponItem: ShpAcquireCouponItem?
    ) {
        // Both values are null when couponItem is null, and each branch then applies its own
        // defaults.
        val c2cId = couponItem?.campaignId
        val couponItemName = couponItem?.y13nName

        // Null and empty strings count the same for keyword and bdId. For example, category null,
        // keyword "" and bdId null take this branch.
        if (category == null && (keyword == null || keyword.length == 0) && (bdId == null || bdId.length == 0)) {
            // A missing id or name becomes "na". An empty keyword stays "" and only a null keyword
            // becomes "none".
            val flurryParams =
                ShpScreenParams()
                    .contentId(c2cId ?: "na")
                    .contentName(couponItemName ?: "na")
                    .searchKeyword(keyword ?: "none")
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM, flurryParams)
            sendFirebaseScreen {
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM,
                    contentGroup = "coupon",
                    pageType = YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.name,
                    promotionId = c2cId ?: "",
                    promotionName = couponItemName ?: "")
            }
        } else if (category == null && (keyword == null || keyword.length == 0) && bdId != null && bdId.length != 0) {
            // Unlike the first branch, the name comes from title instead of y13nName, and null
            // values get no "na" default.
            val flurryParams =
                ShpScreenParams()
                    .contentId(couponItem?.campaignId)
                    .contentName(couponItem?.title)
                    .searchKeyword(keyword ?: "none")
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_COUPON_BRAND_APPLY_ITEM,
                flurryParams)
            sendFirebaseScreen {
                // pageType reuses the apply item screen name, and no promotion name is sent.
                Bundle().shpScreenView(
                    screenName = YI13NTracker.SCREENNAME_COUPON_BRAND_APPLY_ITEM,
                    pageType = YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.name,
                    contentGroup = "coupon",
                    promotionId = couponItem?.campaignId ?: "")
            }
        } else {
            // A category given without a keyword reaches this branch but sends nothing.
            if (keyword != null && keyword.length != 0) {
                sendFirebaseScreen {
                    // The screen name pairs the search listing name with the SAS default space id
                    // for it, and falls back to 0 when the map has no entry.
                    Bundle().shpScreenView(
                        screenName =
                            YI13NTracker.ScreenName(
                                MNCSpaceId.SearchListing.screenName,
                                MNCAppProperty.Sas.getDefaultSpaceIdMap()[MNCSpaceId.SearchListing] ?: 0L),
                        contentGroup = "search",
                        pageType = "search_result")
                }
            }
        }
    }
}
