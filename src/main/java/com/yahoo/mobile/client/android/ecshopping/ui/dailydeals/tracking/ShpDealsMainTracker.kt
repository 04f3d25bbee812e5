/*
 * Logs clicks on the deals main screen to the in-house tracker. An item click carries the content
 * name, position, product id, title and a link name derived from the product's promotion type. A
 * tab click carries only the tapped tab's name.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.tracking

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpDealsMainTracker {

    fun logItemClick(
        dailyDealProduct: ShpDailyDealProduct,
        contentName: String,
        linkPosition: Int
    ) {
        // MIP, combo pack and category promotions map to fixed link names, and any other type
        // falls through to the NSM check. For example, a product of another type that is not NSM
        // is logged as "item".
        val linkName = when (dailyDealProduct.promotionType) {
            ShpDealPromotionType.MIP -> "mip"
            ShpDealPromotionType.ComboPack -> "item_combo"
            ShpDealPromotionType.CategoryItem -> "category"
            else -> {
                if (dailyDealProduct.isNSM) {
                    "nsm"
                } else {
                    "item"
                }
            }
        }

        YI13NTracker.logEvent(
            "deals_deals_click",
            ShpFlurryParams()
                .contentName(contentName)
                .linkPosition(linkPosition)
                .targetId(dailyDealProduct.getProductId())
                .targetName(dailyDealProduct.title)
                .linkName(linkName)
        )
    }

    fun logTabClick(targetName: String) {
        YI13NTracker.logEvent(
            "deals_segments_click",
            ShpFlurryParams()
                .targetName(targetName)
        )
    }
}
