/*
 * Binds a section heading cell by copying sectionTitle into its text view.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup

import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncItemProductCompareTableSectionBinding
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareSectionViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_section) {

    private val binding = YmncItemProductCompareTableSectionBinding.bind(itemView)

    /**
     * Unlike the row holders in this package, this holder passes no views to eventHub.
     */
    fun bindTo(data: ProductCompareSection) {
        with(binding) {
            ymncTableSection.text = data.sectionTitle
        }
    }
}
