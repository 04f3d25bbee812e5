/*
 * Wraps the shared themed separator holder for the store booth list, reusing its item view and
 * forwarding the header item's title, icon and two colors on bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.libs.ecmix.screen.booth.ECSuperBoothProductsThemedSeparatorViewHolder

class StoBoothThemedSeparatorViewHolder(
    private val wrappedViewHolder: ECSuperBoothProductsThemedSeparatorViewHolder
) : RecyclerView.ViewHolder(wrappedViewHolder.itemView) {

    /**
     * The wrapped holder is built straight from the parent, with no theme wrapper.
     */
    constructor(parent: ViewGroup) : this(ECSuperBoothProductsThemedSeparatorViewHolder(parent))

    fun bindTo(item: StoBoothPromotionItem.ThemeStyledHeader) {
        wrappedViewHolder.bind(
            titleResId = item.titleResId,
            iconResId = item.iconResId,
            themeColor = item.themeColor,
            backgroundColor = item.backgroundColor
        )
    }
}
