/*
 * Shows a trending-topics layout as one row of the booth list, using the layout itself as the item
 * view. The init block sizes the row, paints its background from the theme and registers its topic
 * list for scroll-state keeping. bindTo hands the layout a fixed title string together with the
 * item's topics.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.ui.TrendingTopicsLayout
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class StoBoothTrendingTopicsViewHolder(
    private val layout: TrendingTopicsLayout
) : RecyclerView.ViewHolder(layout) {

    init {
        // The layout is created in code and never inflated into a parent, so it is given
        // RecyclerView params here: full width, content height.
        layout.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        // The color comes from a theme attribute of the layout's context, so it follows whatever
        // theme that context carries.
        layout.setBackgroundColor(
            layout.context.styledAttrs.getColor(
                R.attr.backgroundLevel2
            )
        )

        config {
            // The topic list is the nested recycler whose scrolling state the callback keeps.
            setNestedRecyclerViews(listOf(layout.binding.topicList))
            setStateCallback(
                StoViewHolderStateCallback().apply {
                    keepScrollingState(layout.binding.topicList)
                }
            )
        }
    }

    fun bindTo(item: StoBoothPromotionItem.TrendingTopicsItem) {
        layout.setData(
            TrendingTopicsLayout.Data(
                title = string(R.string.sto_booth_trending_topics),
                topics = item.topics
            )
        )
    }

    /**
     * Only the parent's context is used; the layout is not added to the parent here.
     */
    constructor(parent: ViewGroup) : this(TrendingTopicsLayout(parent.context))
}
