/*
 * Binds a plain text cell of the comparison table. It caps the line count from the data, prefers
 * the styled text over the plain string and shows the selection marker for a selected item.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup

import androidx.core.view.isVisible

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncItemProductCompareTableRowItemBinding
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareRowItemViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_row_item) {

    private val binding = YmncItemProductCompareTableRowItemBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(data: ProductCompareRowItem) {
        with(binding) {
            ymncTableRowItemText.maxLines = data.maxLines
            // If spannedItemText is set, itemText is ignored. Only a null spannedItemText makes
            // the plain text appear.
            data.spannedItemText?.let {
                ymncTableRowItemText.text = it
            } ?: run {
                ymncTableRowItemText.text = data.itemText
            }
            ymncTableRowItemTriangleCheck.isVisible = data.selected
        }
    }
}
