/*
 * Binds a row title cell by copying rowTitle into its text view. When the holder is created, its
 * whole item view is passed to eventHub through setClickableViews.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncItemProductCompareTableRowTitleBinding
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareRowTitleViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_row_title) {

    private val binding = YmncItemProductCompareTableRowTitleBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * Only rowTitle is read here, so the selected flag of ProductCompareRowTitle does not change
     * this cell.
     */
    fun bindTo(data: ProductCompareRowTitle) {
        with(binding) {
            ymncTableRowTitle.text = data.rowTitle
        }
    }
}
