/*
 * Shows one section heading in a RecyclerView by writing the given text into the inflated title
 * view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

class SectionTitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_item_srp_section_title)
) {
    private val titleView: TextView by lazy { itemView.findViewById(R.id.ymnc_srp_section_title) }

    fun bindTo(description: String?) {
        // A null description goes straight to setText, which shows empty text rather than keeping
        // the previous title.
        titleView.text = description
    }
}
