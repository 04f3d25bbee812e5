/*
 * Sends analytics events for the level-two category home screen, using the L1 id, L2 id and title
 * given at construction. Every click method except logMoreClick logs a fixed event name through
 * YI13NTracker, with params chained on a new ShpFlurryParams. Those params carry the title as
 * content name and the L2 id as content id, plus a target taken from the tapped item and, for most
 * taps, the caller's link position. logScreen reports the screen view twice, once to YI13NTracker
 * and once to Firebase.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2BrandItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2PromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpSalesChartItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

/**
 * categoryL1Id is read only by logScreen's Firebase bundle, while categoryL2Id and categoryTitle
 * fill the content id and name of the click events.
 */
class ShpCategoryL2HomeTracker(
    private val categoryL1Id: String, private val categoryL2Id: String, private val categoryTitle: String
) {
    /**
     * The target is the banner's target URL, so the event records where the tap leads, not which
     * banner was tapped.
     */
    fun logBannerClick(data: ShpBannerPromotionItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent("categoryhomel2_banner_click", ShpFlurryParams()
            .contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.targetUrl)
            .linkPosition(linkPosition))
    }

    fun logBrandClick(data: ShpCategoryL2BrandItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent("categoryhomel2_brand_click", ShpFlurryParams()
            .contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.link)
            .linkPosition(linkPosition))
    }

    /**
     * Sub-category taps send no link position; the target is identified by its category id and
     * title.
     */
    fun logCategoryClick(data: ShpCategoryL2SubCategoryItemUiModel) {
        YI13NTracker.logEvent("categoryhomel2_category_click", ShpFlurryParams().contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.categoryId)
            .targetName(data.title))
    }

    /**
     * The campaign id is sent as target id and the item's y13nName as target name.
     */
    fun logCouponClick(data: ShpAcquireCouponItem, linkPosition: Int) {
        YI13NTracker.logEvent("categoryhomel2_coupon_click", ShpFlurryParams().contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.campaignId)
            .targetName(data.y13nName)
            .linkPosition(linkPosition))
    }

    /**
     * The event name is fixed, so the caller's targetType is the only field that tells apart the
     * kinds of favorite target; the item is identified by data.id.
     */
    fun logFavoriteClick(data: ShpSalesChartItemUiModel, targetType: String, linkPosition: Int) {
        YI13NTracker.logEvent("categoryhomel2_favorite_click", ShpFlurryParams().contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.id)
            .targetType(targetType)
            .linkPosition(linkPosition))
    }

    /**
     * Uses the same sales-chart model as logFavoriteClick but sends no target type.
     */
    fun logHotBuyClick(data: ShpSalesChartItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent("categoryhomel2_hotbuy_click", ShpFlurryParams().contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.id)
            .linkPosition(linkPosition))
    }

    fun logL3Click(data: ShpCategoryL2SubCategoryPreviewUiModel) {
        YI13NTracker.logEvent("categoryhomel2_l3_click", ShpFlurryParams()
            .contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.categoryId)
            .targetName(data.title))
    }

    /**
     * Takes a bare product id instead of a UI model, so the caller decides which id is logged.
     */
    fun logL3ItemClick(productId: String) {
        YI13NTracker.logEvent("categoryhomel2_l3_item_click", ShpFlurryParams()
            .contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(productId))
    }

    /**
     * This event carries no params, so it records neither the category id nor the title.
     */
    fun logMoreClick() {
        YI13NTracker.logEvent("categoryhomel2_more_click")
    }

    fun logPromotionClick(data: ShpCategoryL2PromotionItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent("categoryhomel2_promotion_click", ShpFlurryParams()
            .contentName(categoryTitle)
            .contentId(categoryL2Id)
            .targetId(data.link)
            .linkPosition(linkPosition))
    }

    /**
     * Logs the screen to YI13NTracker with empty ShpScreenParams before sending the Firebase
     * screen view.
     */
    fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_CATEGORY_HOME_L2,
            ShpScreenParams())
        // The bundle puts the L1 and L2 ids in category levels one and two and sends empty strings
        // for levels three and four.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = YI13NTracker.SCREENNAME_CATEGORY_HOME_L2,
                contentGroup = "catalog_taxnomony",
                category1 = categoryL1Id,
                category2 = categoryL2Id,
                category3 = "",
                category4 = ""
            )
        }
    }
}
