/*
 * Tells DiffUtil how AI magazine content items map between list versions. Product and
 * RecommendProduct items of the same kind are matched by productId, and other items are matched
 * only by equality. Contents are compared by equality in all cases.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel

internal class ShpAiMagazineStyleUIModelDiffCallback :
    DiffUtil.ItemCallback<ShpAiMagazineContentUIModel>() {
    override fun areItemsTheSame(
        oldItem: ShpAiMagazineContentUIModel,
        newItem: ShpAiMagazineContentUIModel
    ): Boolean {
        return when {
            oldItem is ShpAiMagazineContentUIModel.Product && newItem is ShpAiMagazineContentUIModel.Product -> {
                oldItem.productId == newItem.productId
            }

            oldItem is ShpAiMagazineContentUIModel.RecommendProduct &&
                newItem is ShpAiMagazineContentUIModel.RecommendProduct -> {
                oldItem.productId == newItem.productId
            }

            else -> {
                oldItem == newItem
            }
        }
    }

    override fun areContentsTheSame(
        oldItem: ShpAiMagazineContentUIModel,
        newItem: ShpAiMagazineContentUIModel
    ): Boolean {
        return oldItem == newItem
    }

    /**
     * DiffUtil asks for a payload only for items that areItemsTheSame matched but whose contents
     * differ. For the two product kinds this returns just the new favoriteStatus. For other types
     * it returns null, which requests a full rebind.
     */
    override fun getChangePayload(
        oldItem: ShpAiMagazineContentUIModel,
        newItem: ShpAiMagazineContentUIModel
    ): Any? = when {
        oldItem is ShpAiMagazineContentUIModel.Product && newItem is ShpAiMagazineContentUIModel.Product -> {
            newItem.favoriteStatus
        }
        oldItem is ShpAiMagazineContentUIModel.RecommendProduct &&
            newItem is ShpAiMagazineContentUIModel.RecommendProduct -> {
            newItem.favoriteStatus
        }
        else -> {
            null
        }
    }
}
