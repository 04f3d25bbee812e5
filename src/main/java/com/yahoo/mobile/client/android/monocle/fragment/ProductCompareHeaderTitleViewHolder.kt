/*
 * Binds the header title cell of a product compare table, which shows a checkbox icon and its
 * label; at construction both views are passed to setClickableViews inside the eventHub block.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareHeaderTitleViewHolder(parent: ViewGroup) : TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_header_title) {

    private val checkboxIcon by lazy {
        itemView.findViewById<ImageView>(R.id.ymnc_table_header_title_check_box)
    }

    private val labelView by lazy {
        itemView.findViewById<AppCompatTextView>(R.id.ymnc_table_header_title_check_box_label)
    }

    init {
        eventHub {
            setClickableViews(checkboxIcon, labelView)
        }
    }

    fun bindTo(data: ProductCompareHeaderTitle) {
        // Selection is the inverse of showSameSpecValues: if it is false, the icon and label are
        // both selected, and the two views always get the same value.
        checkboxIcon.isSelected = !data.showSameSpecValues
        labelView.isSelected = !data.showSameSpecValues
    }
}
