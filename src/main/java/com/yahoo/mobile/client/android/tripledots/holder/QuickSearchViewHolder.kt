package com.yahoo.mobile.client.android.tripledots.holder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemQuickSearchBinding
import com.yahoo.mobile.client.android.tripledots.model.SearchAssistItem

/**
 * The row of quick search shortcuts, one per type, each an icon over its title. Each shortcut view
 * carries its [SearchAssistItem.Quick.QuickItem] as its tag, which click listeners read.
 */
class QuickSearchViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_quick_search)) {

    private val binding = TdsListitemQuickSearchBinding.bind(itemView)

    fun bindTo(item: SearchAssistItem.Quick) {
        // The shortcuts are rebuilt on each bind, so a recycled row shows only the current types.
        binding.root.removeAllViews()
        item.types.forEach { type ->
            val shortcut = TextView(itemView.context).apply {
                text = type.title
                gravity = Gravity.CENTER
                setCompoundDrawablesWithIntrinsicBounds(0, type.iconId, 0, 0)
                tag = type
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            }
            binding.root.addView(shortcut)
            eventHub {
                setClickableViews(shortcut)
            }
        }
    }
}
