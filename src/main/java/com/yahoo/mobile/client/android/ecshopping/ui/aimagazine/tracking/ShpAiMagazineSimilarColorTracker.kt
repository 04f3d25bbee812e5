/*
 * Records analytics for a screen that lists products of one color: each method builds a parameter
 * set from a color model, a color code or a product and sends one named event through
 * YI13NTracker. logScreen reports the screen view twice, first to YI13NTracker and then through
 * sendFirebaseScreen. The methods keep no state and can be called in any order. Wherever a color
 * code is nullable, null is sent as "na".
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpAiMagazineSimilarColorTracker {
    /**
     * Uses the same event name and "sec" value as
     * ShpAiMagazineTracker.logColorClickFromAllColorsDialog, so a color picked on either screen
     * produces the same event.
     */
    fun logColorClick(uiModel: ShpAiMagazineColorUIModel) {
        YI13NTracker.logEvent("ai_allcolors_click", ShpFlurryParams()
            .put("sec", "all_colors")
            .put("slk", uiModel.code)
        )
    }

    /**
     * The current color code goes into "sec" and the fixed link "more" into "slk". A null code is
     * sent as "na".
     */
    fun logSeeMoreColorClick(colorCode: String?) {
        YI13NTracker.logEvent("ai_color_more_click", ShpFlurryParams()
            .put("sec", colorCode ?: "na")
            .put("slk", "more")
        )
    }

    /**
     * Only colorCode gets a fallback; the product fields are passed as the model holds them.
     */
    fun logItemClick(product: ShpAiMagazineContentUIModel.Product, colorCode: String?) {
        YI13NTracker.logEvent("ai_color_item_click", ShpFlurryParams()
            .put("sec", colorCode ?: "na")
            .put("slk", product.productName)
            .put("itmId", product.productId)
            .put("source", product.source)
            .put("model", product.model)
            .put("userTag", product.userTag)
            .put("pos", product.position)
        )
    }

    fun logFavoriteClick(product: ShpAiMagazineContentUIModel.Product, colorCode: String?) {
        // target_type is chosen from favoriteStatus as read at call time: true gives "remove" and
        // false gives "add".
        YI13NTracker.logEvent("ai_color_favorite_click", ShpFlurryParams()
            .put("target_type", if (product.favoriteStatus) "remove" else "add")
            .put("sec", colorCode ?: "na")
            .put("slk", product.productName)
            .put("itmId", product.productId)
            .put("source", product.source)
            .put("model", product.model)
            .put("userTag", product.userTag)
            .put("pos", product.position)
        )
    }

    /**
     * slogan fills "p_sec" and colorCode fills "p_subsec", each "na" when null.
     */
    fun logScreen(slogan: String?, colorCode: String?) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_AI_COLOR, ShpScreenParams()
            .put("p_sec", slogan ?: "na")
            .put("p_subsec", colorCode ?: "na")
        )
        // The Firebase screen view carries only the fixed screen name and the
        // "ai_magazine"/"ai_color" labels, so it is the same for every color and slogan.
        sendFirebaseScreen {
            Bundle().shpScreenView(YI13NTracker.SCREENNAME_AI_COLOR, "ai_magazine", "ai_color")
        }
    }
}
