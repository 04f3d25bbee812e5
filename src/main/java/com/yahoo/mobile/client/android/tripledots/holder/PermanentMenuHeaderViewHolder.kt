/*
 * Shows a permanent-menu header row: the constructor inflates the header layout, and bindData
 * writes the item's text as the title. The title colour comes from the item's style, or from the
 * tds_text_secondary colour resource when the style gives none.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.TDSPermanentMenuItem
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemPermanentMenuHeaderBinding

class PermanentMenuHeaderViewHolder(
    parent: ViewGroup,
): RecyclerView.ViewHolder(inflateItemView(parent, R.layout.tds_listitem_permanent_menu_header)) {

    private val binding = TdsListitemPermanentMenuHeaderBinding.bind(itemView)

    fun bindData(menuItem: TDSPermanentMenuItem) {
        binding.tdsTvPermanentMenuTitle.text = menuItem.text

        // The colour is applied on every bind, so a reused row never keeps an earlier item's
        // colour.
        val textColor = menuItem.style.textColor ?: color(R.color.tds_text_secondary)
        binding.tdsTvPermanentMenuTitle.setTextColor(textColor)
    }
}
