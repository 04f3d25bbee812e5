/*
 * Lazily creates a ViewHolderMaskConfiguration per view holder, caches it as a tag on the item
 * view, and fills in its position and data.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.R

val tagForMaskConfiguration = R.id.auc_auc_item_mask_configuration

/**
 * The first read creates a configuration for this holder and stores it under the tag. Later reads
 * return that same instance, as long as the item view's tag holds one.
 */
val RecyclerView.ViewHolder.maskConfiguration: ViewHolderMaskConfiguration
    get() = (itemView.getTag(tagForMaskConfiguration) as? ViewHolderMaskConfiguration).let {
        it ?: ViewHolderMaskConfiguration(this)
            .also { config -> itemView.setTag(tagForMaskConfiguration, config) }
    }

fun RecyclerView.ViewHolder.setMaskData(position: Int, data: Any) {
    maskConfiguration.run {
        this.position = position
        this.data = data
        viewHolder // 僅存取 viewHolder，不使用其結果
    }
}
