package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.TopicRelatedArticleListItemViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle

/**
 * The related article messages of a topic channel. Each holder gets its message as its
 * configuration data, so click listeners read the article from there.
 */
class TopicRelatedArticleListAdapter :
    ListAdapter<TDSMessage, TopicRelatedArticleListItemViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<TDSMessage>() {
            override fun areItemsTheSame(oldItem: TDSMessage, newItem: TDSMessage): Boolean =
                oldItem.messageId == newItem.messageId

            override fun areContentsTheSame(oldItem: TDSMessage, newItem: TDSMessage): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicRelatedArticleListItemViewHolder {
        return TopicRelatedArticleListItemViewHolder(parent).also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: TopicRelatedArticleListItemViewHolder, position: Int) {
        val data = getItem(position)
        holder.setData(position, data)
        // A message that is not an article keeps its row empty.
        (data.content as? TDSMessageContentArticle)?.let(holder::bindTo)
    }
}
