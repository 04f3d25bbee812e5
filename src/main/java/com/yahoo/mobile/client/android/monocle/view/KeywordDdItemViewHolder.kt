/*
 * Shows one drop-down keyword as the text of a MaterialButton and registers that button with the
 * holder's event hub, so taps are reported through the hub rather than through a listener set
 * here.
 */
package com.yahoo.mobile.client.android.monocle.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R

/**
 * ViewHolder for keyword drop down item.
 *
 */
internal class KeywordDdItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    inflateItemView(parent, R.layout.ymnc_dd_keyword_item)
) {

    /**
     * Lazy, but the init block reads it at construction.
     */
    private val textButton: MaterialButton by lazy { itemView.findViewById(R.id.ymnc_srp_keyword_dd_item_text) }

    init {
        eventHub {
            setClickableViews(textButton)
        }
    }

    fun bindTo(keyword: String) {
        textButton.text = keyword
    }

}
