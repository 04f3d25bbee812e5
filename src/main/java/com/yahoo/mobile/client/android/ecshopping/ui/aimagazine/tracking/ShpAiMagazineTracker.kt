/*
 * Records analytics for the AI magazine home screen. There is one screen view and one event per
 * interaction: style cards, colors, topics and smart collections. Each method maps fields of the
 * tapped UI model, or fixed strings, onto an event through YI13NTracker, and logScreen also sends
 * a Firebase screen view. Two home color methods share the event name "ai_home_color_click" and
 * differ only in "sec" ("all_colors" with "slk" "more", or "colors" with the color code). A color
 * picked in the all-colors dialog uses "ai_allcolors_click" instead. The class keeps no state.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.tracking

import android.os.Bundle
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineThemeUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen

class ShpAiMagazineTracker {
    /**
     * "p_sec" is the fixed value "fashion" and does not depend on any model.
     */
    fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_AI_HOME, ShpScreenParams()
            .put("p_sec", "fashion"))
        sendFirebaseScreen {
            Bundle().shpScreenView(YI13NTracker.SCREENNAME_AI_HOME, "ai_magazine", "ai_home")
        }
    }

    /**
     * "pos" comes from the item's own position field, not from a caller argument.
     */
    fun logCardClick(item: ShpAiMagazineUIModel.StyleResolutionsItem) {
        YI13NTracker.logEvent("ai_home_card_click", ShpFlurryParams()
            .put("sec", item.theme)
            .put("slk", item.campaignName)
            .put("source", item.source)
            .put("model", item.model)
            .put("userTag", item.userTag)
            .put("pos", item.position)
        )
    }

    /**
     * Sends the event name alone, with no parameters.
     */
    fun logCardDisplay() {
        YI13NTracker.logEvent("ai_home_card_module_display")
    }

    /**
     * Shares its event name with logColorClick. Only "sec" "all_colors" and "slk" "more" tell the
     * two apart.
     */
    fun logColorClickMore() {
        YI13NTracker.logEvent("ai_home_color_click", ShpFlurryParams()
            .put("sec", "all_colors")
            .put("slk", "more")
        )
    }

    fun logColorClick(item: ShpAiMagazineColorUIModel) {
        YI13NTracker.logEvent("ai_home_color_click", ShpFlurryParams()
            .put("sec", "colors")
            .put("slk", item.code)
        )
    }

    /**
     * Sends the same event and keys as ShpAiMagazineSimilarColorTracker.logColorClick.
     */
    fun logColorClickFromAllColorsDialog(item: ShpAiMagazineColorUIModel) {
        YI13NTracker.logEvent("ai_allcolors_click", ShpFlurryParams()
            .put("sec", "all_colors")
            .put("slk", item.code)
        )
    }

    /**
     * Sends the event name alone, with no parameters.
     */
    fun logTopicClickMore() {
        YI13NTracker.logEvent("ai_home_topic_more_click")
    }

    /**
     * Besides the type in "sec" and the target name in "slk", this event carries the collection's
     * requestId under "_req" and its ccode.
     */
    fun logCollectionClick(item: ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel) {
        YI13NTracker.logEvent("ai_home_collection_click", ShpFlurryParams()
            .put("_req", item.requestId)
            .put("ccode", item.ccode)
            .put("sec", item.type)
            .put("slk", item.targetName)
        )
    }

    /**
     * The product keys are read from firstProduct through safe calls, so a null firstProduct
     * passes null for itmId, source, model and userTag. "sec", "slk" and the caller-supplied
     * position are still set.
     */
    fun logTopicClick(
        presentTitle: String,
        themeUIModel: ShpAiMagazineThemeUiModel,
        firstProduct: ShpAiMagazineProduct?,
        position: Int,
    ) {
        YI13NTracker.logEvent("ai_home_topic_click", ShpFlurryParams()
            .put("sec", presentTitle)
            .put("slk", themeUIModel.code)
            .put("itmId", firstProduct?.productId)
            .put("source", firstProduct?.source)
            .put("model", firstProduct?.model)
            .put("userTag", firstProduct?.userTag)
            .put("pos", position)
        )
    }
}
