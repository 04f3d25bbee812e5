/*
 * Binds the separator row above merchant search results. The row shows the matched count and an
 * optional sort button whose activated state follows the current sort condition. The sort button
 * is passed to eventHub once at construction, and getSortButton exposes it to callers. bindTo has
 * to run on every bind so that the text, visibility and state match the new data.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.isActivatedDefaultSort

/**
 * Merchant count result separator item view holder
 *
 * @param parent the parent view
 */
internal class MerchantCountViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_srp_merchant_title_separater)) {

    /**
     * Property initializers run in declaration order before init, so both views are already found
     * when init uses sortButton.
     */
    private val matchedCount = itemView.findViewById<TextView>(R.id.ymnc_srp_matched_count)
    private val sortButton = itemView.findViewById<MaterialButton>(R.id.ymnc_srp_title_sort)

    init {
        eventHub {
            setClickableViews(arrayOf(sortButton))
        }
    }

    fun getSortButton(): View = sortButton

    fun bindTo(showSortButton: Boolean, conditionData: MNCSearchConditionData, totalCount: Int) {
        // The total is formatted into the ymnc_matched_count resource, so totalCount 12 fills that
        // string's placeholder with 12.
        matchedCount.text = string(R.string.ymnc_matched_count, totalCount)
        // GONE, not INVISIBLE, so the hidden button takes no space in the row.
        sortButton.visibility = if (showSortButton) View.VISIBLE else View.GONE
        // The flag is inverted: the button is activated only when the condition is not the default
        // sort.
        sortButton.isActivated = !conditionData.isActivatedDefaultSort
    }
}
