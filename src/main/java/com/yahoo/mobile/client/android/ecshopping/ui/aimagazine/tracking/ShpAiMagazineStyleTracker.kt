/*
 * Records analytics for the style card screen and its product clicks. logScreen takes a possibly
 * null StyleResolutionsItem and sends five screen parameters to YI13NTracker, then a Firebase
 * screen view with fixed labels. The click methods copy fields of a Product or RecommendProduct
 * onto event keys such as "slk", "itmId" and "pos". Nothing is stored between calls, so a caller
 * only needs to pass the model that was shown or tapped.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpAiMagazineStyleTracker {
    /**
     * Because every field is read through a safe call with an elvis fallback, a null
     * styleResolution sends "na" for all five parameters.
     */
    fun logScreen(styleResolution: ShpAiMagazineUIModel.StyleResolutionsItem?) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_AI_CARD,
            ShpScreenParams()
                .put("p_sec", styleResolution?.theme ?: "na")
                .put("p_subsec", styleResolution?.campaignName ?: "na")
                .put("source", styleResolution?.source ?: "na")
                .put("model", styleResolution?.model ?: "na")
                .put("userTag", styleResolution?.userTag ?: "na")
        )
        // The Firebase screen view runs after the YI13NTracker screen call and uses
        // SCREENNAME_AI_CARD with the fixed "ai_magazine"/"ai_card" labels.
        sendFirebaseScreen {
            Bundle().shpScreenView(YI13NTracker.SCREENNAME_AI_CARD, "ai_magazine", "ai_card")
        }
    }

    /**
     * "sec" is built with a string template, so similarProductId 42 gives "similar_42". "slk" and
     * "itmId" describe the recommended product itself.
     */
    fun logRecommendProductClick(product: ShpAiMagazineContentUIModel.RecommendProduct) {
        YI13NTracker.logEvent("ai_card_similar_click", ShpFlurryParams()
            .put("sec", "similar_${product.similarProductId}")
            .put("slk", product.productName)
            .put("itmId", product.productId)
        )
    }

    /**
     * Unlike the color screen, "sec" here is the product's campaignName rather than a color code,
     * and no field has a fallback.
     */
    fun logProductClick(product: ShpAiMagazineContentUIModel.Product) {
        YI13NTracker.logEvent("ai_card_item_click", ShpFlurryParams()
            .put("sec", product.campaignName)
            .put("slk", product.productName)
            .put("itmId", product.productId)
            .put("source", product.source)
            .put("model", product.model)
            .put("userTag", product.userTag)
            .put("pos", product.position)
        )
    }

    fun logFavoriteClick(product: ShpAiMagazineContentUIModel.Product) {
        // target_type follows favoriteStatus at call time: true gives "remove" and false gives
        // "add". The other keys match logProductClick.
        YI13NTracker.logEvent("ai_card_favorite_click", ShpFlurryParams()
            .put("target_type", if (product.favoriteStatus) "remove" else "add")
            .put("sec", product.campaignName)
            .put("slk", product.productName)
            .put("itmId", product.productId)
            .put("source", product.source)
            .put("model", product.model)
            .put("userTag", product.userTag)
            .put("pos", product.position)
        )
    }
}
