/*
 * Binds the header of a promotion page into a PromotionDetailHeaderLayout and passes a click
 * listener through to it. bindTo pushes only the sections whose dirty flag is set on the model
 * item (categories, promotion details, store icon) and clears each flag after applying it.
 * Rebinding an unchanged header therefore leaves the layout's current state alone.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPromotionDetailHeaderBinding
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout

class StoPromotionHeaderViewHolder(private val binding: StoItemPromotionDetailHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemPromotionDetailHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * The listener is forwarded unchanged, including null.
     */
    fun setOnPromotionHeaderClickListener(listener: PromotionDetailHeaderLayout.OnPromotionHeaderClickListener?) {
        binding.promotionHeaderLayout.setOnPromotionHeaderClickListener(listener)
    }

    fun bindTo(item: StoPromotionPageItem.Header, pos: Int) {
        val promotionDetails = item.promotionDetail
        val store = item.store
        // The flags live on the model item, not on the holder, so once cleared, later binds of the
        // same item skip that section, whichever holder does the binding.
        if (item.isCategoriesDirty) {
            binding.promotionHeaderLayout.setPromotionCategories(item.categories, pos)
            item.isCategoriesDirty = false
        }
        if (item.isPromotionDetailsDirty) {
            binding.promotionHeaderLayout.setPromotionDetails(promotionDetails)
            item.isPromotionDetailsDirty = false
        }
        if (item.isStoreDirty) {
            // iconUrl can be null, and the elvis operator supplies a non-null String argument in
            // that case.
            binding.promotionHeaderLayout.setStoreIcon(store.iconUrl ?: "")
            item.isStoreDirty = false
        }
    }
}
