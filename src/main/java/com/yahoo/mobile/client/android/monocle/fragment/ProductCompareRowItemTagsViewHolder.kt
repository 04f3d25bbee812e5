/*
 * Binds one tag-list cell of the product comparison table. It can set a fixed row height, rebuilds
 * one Tag view per presenter inside the flexbox, then shows the empty placeholder or the selection
 * marker as the data says.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncItemProductCompareTableRowItemTagsBinding
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareRowItemTagsViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_row_item_tags) {

    private val binding = YmncItemProductCompareTableRowItemTagsBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(data: ProductCompareRowItemTags) {
        // The height is truncated by toInt, so 48.7 becomes 48. A null itemHeight, or params that
        // are not RecyclerView.LayoutParams, leaves the reused holder's previous height in place.
        data.itemHeight?.toInt()?.let { height ->
            (itemView.layoutParams as? RecyclerView.LayoutParams)?.let { params ->
                params.height = height
                itemView.layoutParams = params
            }
        }

        with(binding) {
            // Holders are reused, so without this clear the tags of a previously bound row would
            // stay and the new ones would be added after them.
            ymncTableRowItemTagsFlexbox.removeAllViews()
            data.tagPresenters.forEach { presenter ->
                val tag = Tag(itemView.context)
                presenter.bindTo(tag)
                ymncTableRowItemTagsFlexbox.addView(tag)
            }
            ymncTableRowItemTagsEmpty.isVisible = data.tagPresenters.isEmpty()
            ymncTableRowItemTagsTriangleCheck.isVisible = data.selected
        }
    }
}
