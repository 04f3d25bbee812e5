package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsTopicRelatedArticleListItemBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

/**
 * One related article of a topic: its image, title and description. A tap anywhere on the row is
 * reported as an item click.
 */
class TopicRelatedArticleListItemViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_topic_related_article_list_item)) {

    private val binding = TdsTopicRelatedArticleListItemBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(article: TDSMessageContentArticle) {
        // The thumbnail is preferred, then the full image; an article without either hides it.
        val imageUrl = article.image?.thumbnail?.url ?: article.image?.src?.url
        binding.tdsTopicRelatedArticleListItemImage.isVisible = imageUrl != null
        binding.tdsTopicRelatedArticleListItemImage.loadImage(imageUrl)
        binding.tdsTopicRelatedArticleListItemTitle.text = article.title
        // The subtitle stands in when the article has no description.
        val description = article.description ?: article.subtitle
        binding.tdsTopicRelatedArticleListItemDescription.isVisible = !description.isNullOrEmpty()
        binding.tdsTopicRelatedArticleListItemDescription.text = description
    }
}
