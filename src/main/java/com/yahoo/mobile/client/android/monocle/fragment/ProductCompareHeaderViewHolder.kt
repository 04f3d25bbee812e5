/*
 * Wraps an MNCProductCompareTableHeaderView in a compare table view holder. At construction it
 * passes the item view and each view in the header's clickableViews to setClickableViews inside
 * eventHub. bindTo forwards the data to setData, and isLiked reads the header view's isLiked.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.ViewGroup

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MNCProductCompareTableHeaderView
import com.yahoo.mobile.client.android.monocle.view.TableViewHolder

internal class ProductCompareHeaderViewHolder(parent: ViewGroup) :
    TableViewHolder(parent, R.layout.ymnc_item_product_compare_table_header) {

    private val headerView by lazy {
        itemView.findViewById<MNCProductCompareTableHeaderView>(R.id.ymnc_table_header_view)
    }

    init {
        eventHub {
            setClickableViews(itemView)
            headerView.clickableViews.forEach {
                setClickableViews(it)
            }
        }
    }

    fun bindTo(data: ProductCompareHeader) {
        headerView.setData(data)
    }

    fun isLiked(): Boolean {
        return headerView.isLiked
    }
}
