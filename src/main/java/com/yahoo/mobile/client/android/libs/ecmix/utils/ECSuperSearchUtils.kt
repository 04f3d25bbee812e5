/*
 * Builds search suggestion rows that offer to run the typed keyword in another ECSuperProperty.
 * ECSuperPropertyHelper supplies the properties to offer. Each one becomes a row that shows the
 * keyword with a label and colour for that property. Each row carries a
 * SearchPropertyConditionData as its action.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperPropertyHelper
import com.yahoo.mobile.client.android.libs.ecmix.search.SearchPropertyConditionData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionUiSpec
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData

object ECSuperSearchUtils {

    fun createSuggestionItemForProperties(
        currentProperty: ECSuperProperty,
        keyword: String,
        conditionData: MNCConditionData
    ): List<MNCSuggestionItemData> {
        // The condition data is copied once, so setting the keyword leaves the caller's object
        // unchanged. Every row's action data shares this one copy, so a change made to it through
        // one row shows in all of them.
        val clonedConditionData = conditionData.cloneData()
            .also { it.keyword = keyword }

        // Rows come out in the order the helper returns the properties.
        return ECSuperPropertyHelper.getSortedOtherProperties(currentProperty)
            .map {
                val displaySecondaryText =
                    when (it) {
                        ECSuperProperty.Auction -> {
                            R.string.ecsuper_search_suggestion_item_auction.string()
                        }
                        ECSuperProperty.Shopping -> {
                            R.string.ecsuper_search_suggestion_item_shopping.string()
                        }
                        ECSuperProperty.Store -> R.string.ecsuper_search_suggestion_item_store.string()
                    }

                val secondaryTextColor =
                    when (it) {
                        ECSuperProperty.Auction -> {
                            R.color.ecsuper_auc_sub.color()
                        }
                        ECSuperProperty.Shopping -> {
                            R.color.ecsuper_fuji_starfish.color()
                        }
                        ECSuperProperty.Store -> R.color.ecsuper_fuji_batcave.color()
                    }

                MNCSuggestionItemData.buildSuggestionItemData {
                    this.setDisplayPrimaryText(keyword)
                    this.setDisplaySecondaryText(displaySecondaryText)
                    // The action pairs the copied conditions with this row's property, so whoever
                    // handles the selection knows which property the row stands for.
                    this.setActionData(SearchPropertyConditionData(clonedConditionData, it))
                    this.setUiSpec(MNCSuggestionUiSpec(secondaryTextColor = secondaryTextColor))
                }
            }
    }
}
