/*
 * Reports screen views for a single-coupon item listing to analytics. logScreen picks exactly one
 * branch per call: a keyword search sends only a Firebase search-result screen, an empty bdId logs
 * the coupon screen, and any other bdId logs the brand-coupon screen. Both coupon branches log to
 * YI13NTracker first and then send a Firebase screen. The class keeps no state, so calls may come
 * in any order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker.ScreenName
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId

class ShpCouponApplySingleItemTracker {
    /**
     * Sends a fixed no-result parameter set and takes no input, so it works apart from logScreen.
     */
    fun logEmptyView() {
        sendFirebaseScreen {
            YI13NTracker.MNC_SCREENLOG_NO_RESULT.parameters
        }
    }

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
        when {
            // Category or keyword present: only a keyword search is reported, as a search result screen
            category != null || !keyword.isNullOrEmpty() -> {
                // If a category is set but the keyword is null or empty, the call returns and
                // nothing is logged, even when bdId is set.
                if (keyword.isNullOrEmpty()) {
                    return
                }
                sendFirebaseScreen {
                    val spaceId = MNCSpaceId.SearchListing
                    // If the default map has no SearchListing entry, the screen name falls back to
                    // the value 0L.
                    val spaceIdValue = MNCAppProperty.Sas.getDefaultSpaceIdMap()[spaceId]

                    Bundle().shpScreenView(
                        screenName = ScreenName(spaceId.screenName, spaceIdValue ?: 0L),
                        contentGroup = "search",
                        pageType = "search_result"
                    )
                }
            }

            bdId.isNullOrEmpty() -> {
                // This branch is reached only when category is null and keyword is null or empty.
                // So a null keyword becomes "none", while an empty keyword "" is passed on
                // unchanged.
                ShpScreenParams()
                    .contentId(couponItem?.campaignId)
                    .contentName(couponItem?.title)
                    .searchKeyword(keyword ?: "none")
                    .also {
                        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM, it)
                    }

                sendFirebaseScreen {
                    // promotionName takes y13nName, whereas the YI13N log above uses title as
                    // contentName.
                    Bundle().shpScreenView(
                        YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM,
                        contentGroup = "coupon",
                        pageType = YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.name,
                        promotionId = couponItem?.campaignId.orEmpty(),
                        promotionName = couponItem?.y13nName.orEmpty()
                    )
                }
            }

            else -> {
                // Reached when bdId is non-empty. Here the brand-coupon screen name goes to both
                // trackers.
                ShpScreenParams()
                    .contentId(couponItem?.campaignId)
                    .contentName(couponItem?.title)
                    .searchKeyword(keyword ?: "none")
                    .also {
                        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COUPON_BRAND_APPLY_ITEM, it)
                    }

                sendFirebaseScreen {
                    Bundle().shpScreenView(
                        YI13NTracker.SCREENNAME_COUPON_BRAND_APPLY_ITEM,
                        contentGroup = "coupon",
                        pageType = YI13NTracker.SCREENNAME_COUPON_APPLY_ITEM.name,
                        promotionId = couponItem?.campaignId.orEmpty()
                    )
                }
            }
        }
    }
}
