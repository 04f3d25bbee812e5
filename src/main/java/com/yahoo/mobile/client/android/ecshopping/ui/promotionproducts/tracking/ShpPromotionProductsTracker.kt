/*
 * Sends analytics for the promotion product pages: the item-main ("mip") screen,
 * gift-with-purchase (GWP) pages and buy-one-get-one pages. Each screen method logs the screen to
 * YI13NTracker and also sends a Firebase screen view built on a Bundle. Click methods only log
 * YI13NTracker events, except the filter click, which also goes to Splunk. The class keeps no
 * state, so calls need no set order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpPromotionProductsTracker {
    fun logScreenForMip(
        promotionId: String,
        promotionDetail: ShpPromotionDetail,
        coServerName: String?
    ) {
        // A null co-server name is logged as "na", so the campaign field is never left out.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_ITEM_MAIN,
            ShpScreenParams()
                .contentId(promotionDetail.id)
                .contentName(promotionDetail.title)
                .contentType("mip")
                .cmpgnCo(coServerName ?: "na")
        )
        // The Firebase view uses "onsale" for both category arguments, while the GWP and
        // buy-one-get-one screens pass "gwp" and "category_promotion" as the second.
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_ITEM_MAIN,
                "onsale",
                "onsale",
                promotionId = promotionId
            )
        }
    }

    /**
     * One click sends two events under different names: a generic advance-click event with no
     * parameters, and a Splunk "mip_filter" event tagged with action and target.
     */
    fun logFilterClick() {
        YI13NTracker.logEvent(
            "common_advance_click",
            ShpFlurryParams()
        )
        ShpSplunkTracker.logEvent(
            "mip_filter",
            ShpFlurryParams()
                .put("action", "click")
                .put("target", "show")
        )
    }

    fun logScreenForGwp(promotionId: String, promotionDetail: ShpPromotionDetail) {
        // Unlike the mip screen, the section fields are set with raw keys: "p_sec" is the screen
        // name's own name, "p_subsec" is the promotion id and "sec" is the promotion title.
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_GWP_MAIN,
            ShpScreenParams()
                .put("p_sec", YI13NTracker.SCREENNAME_GWP_MAIN.name)
                .put("p_subsec", promotionId)
                .put("sec", promotionDetail.title)
        )
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_GWP_MAIN,
                "onsale",
                "gwp",
                promotionId = promotionId
            )
        }
    }

    fun logGwpEditClick() {
        YI13NTracker.logEvent(
            "gwp_edit_click",
            ShpFlurryParams().put("pct", "edit")
        )
    }

    /**
     * Shares the event name "gwp_change_click" with the increase method; only the "act" value
     * ("remove" here, "add" there) tells the two apart.
     */
    fun logGwpDecreaseQuantityClick(product: ShpPromotionProduct) {
        YI13NTracker.logEvent(
            "gwp_change_click",
            ShpFlurryParams()
                .put("act", "remove")
                .put("paid", product.id)
                .put("slk", product.title)
        )
    }

    fun logGwpIncreaseQuantityClick(product: ShpPromotionProduct) {
        YI13NTracker.logEvent(
            "gwp_change_click",
            ShpFlurryParams()
                .put("act", "add")
                .put("paid", product.id)
                .put("slk", product.title)
        )
    }

    /**
     * The detail may be null, and its long description is then passed to put as null.
     */
    fun logGwpLongDescClick(promotionDetail: ShpPromotionDetail?) {
        YI13NTracker.logEvent(
            "gwp_longdesc_click",
            ShpFlurryParams().put("slk", promotionDetail?.longDescription)
        )
    }

    fun logGwpItemClick(
        product: ShpPromotionProduct,
        promotionDetail: ShpPromotionDetail?,
        position: Int
    ) {
        // The sub-section comes from the detail's id, so it is null when no detail is given,
        // whereas the buy-now event uses the promotionId argument.
        YI13NTracker.logEvent(
            "gwp_item_click",
            ShpFlurryParams()
                .put("p_subsec", promotionDetail?.id)
                .put("pos", position)
                .put("paid", product.id)
                .put("slk", product.title)
        )
    }

    fun logGwpBuyNowClick(promotionId: String, promotionDetail: ShpPromotionDetail?) {
        YI13NTracker.logEvent(
            "gwp_buynow_click",
            ShpFlurryParams()
                .put("p_subsec", promotionId)
                .put("sec", promotionDetail?.title)
        )
    }

    /**
     * The content id is the promotionId argument, not promotionDetail.id as in the mip screen.
     */
    fun logScreenForBuyFreeOne(promotionId: String, promotionDetail: ShpPromotionDetail) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_BUY_FREE_ONE,
            ShpScreenParams()
                .contentId(promotionId)
                .contentName(promotionDetail.title)
        )
        sendFirebaseScreen {
            Bundle().shpScreenView(
                YI13NTracker.SCREENNAME_BUY_FREE_ONE,
                "onsale",
                "category_promotion",
                promotionId = promotionId
            )
        }
    }
}
