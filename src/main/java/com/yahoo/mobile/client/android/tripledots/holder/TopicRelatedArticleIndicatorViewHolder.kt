/*
 * Inflates an indicator item for a topic's related-article list. bindTo toggles its active marker,
 * so only the marker's visibility changes between binds.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsTopicRelatedArticleIndicatorItemBinding

class TopicRelatedArticleIndicatorViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_topic_related_article_indicator_item)) {

    private val binding = TdsTopicRelatedArticleIndicatorItemBinding.bind(itemView)
    /**
     * Shows the active marker when isActive is true and hides it otherwise, which resets the
     * marker on recycled holders.
     */
    fun bindTo(isActive: Boolean) {
        binding.tdsTopicRelatedArticleIndicatorItemActive.isVisible = isActive
    }
}
