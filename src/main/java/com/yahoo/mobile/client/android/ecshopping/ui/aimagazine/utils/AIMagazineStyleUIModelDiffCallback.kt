/*
 * Tells DiffUtil how to compare magazine content items. Product and RecommendProduct rows match by
 * product ID, and everything else matches by equality. When a matched product row has changed, its
 * new favorite status is passed as the change payload.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel

class AIMagazineStyleUIModelDiffCallback : DiffUtil.ItemCallback<AIMagazineContentUIModel>() {

    override fun areItemsTheSame(
        oldItem: AIMagazineContentUIModel,
        newItem: AIMagazineContentUIModel
    ): Boolean =
        when {
            oldItem is AIMagazineContentUIModel.Product && newItem is AIMagazineContentUIModel.Product -> {
                oldItem.productId == newItem.productId
            }
            oldItem is AIMagazineContentUIModel.RecommendProduct && newItem is AIMagazineContentUIModel.RecommendProduct -> {
                oldItem.productId == newItem.productId
            }
            else -> oldItem == newItem
        }

    override fun areContentsTheSame(
        oldItem: AIMagazineContentUIModel,
        newItem: AIMagazineContentUIModel
    ) = oldItem == newItem

    override fun getChangePayload(
        oldItem: AIMagazineContentUIModel,
        newItem: AIMagazineContentUIModel
    ): Any? =
        when {
            oldItem is AIMagazineContentUIModel.Product && newItem is AIMagazineContentUIModel.Product -> {
                // The payload is the favorite flag even when the difference lies in some other
                // field.
                newItem.favoriteStatus
            }
            oldItem is AIMagazineContentUIModel.RecommendProduct && newItem is AIMagazineContentUIModel.RecommendProduct -> {
                newItem.favoriteStatus
            }
            else -> null
        }
}
