/*
 * Shows a ShpDualPromotionTagHint row by hosting a FujiTagHint composable inside a ComposeView
 * that each holder creates for itself. onBindViewHolder calls bindTo, which sets the composable
 * content without reading anything from the item, so every bound row renders the same hint.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDualPromotionTagHint

@StabilityInferred(parameters = 1)
class ShpDualPromotionTagHintDelegate :
    ShpAdapterDelegate<ShpDualPromotionTagHint, ShpDualPromotionTagHintDelegate.ShpDualPromotionTagHintViewHolder> {
    class ShpDualPromotionTagHintViewHolder(
        private val composeView: ComposeView
    ) : RecyclerView.ViewHolder(composeView) {
        /**
         * Calling setContent again on a recycled holder replaces its earlier composition rather
         * than stacking a second one.
         */
        fun bindTo() {
            composeView.setContent {
                FujiTagHint(that = "")
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ShpDualPromotionTagHintViewHolder {
        return ShpDualPromotionTagHintViewHolder(ComposeView(parent.context))
    }

    override fun onBindViewHolder(holder: ShpDualPromotionTagHintViewHolder, item: ShpDualPromotionTagHint) {
        holder.bindTo()
    }
}
