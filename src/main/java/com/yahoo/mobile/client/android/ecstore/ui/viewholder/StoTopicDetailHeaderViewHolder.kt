/*
 * Fills the header row of a topic detail list: a banner, an optional description and a horizontal
 * category strip with the selected category marked. Each bindTo call also logs a
 * topic_category_display event. setOnClickCategoryListener returns the holder, so it can be
 * chained after construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemTopicDetailHeaderBinding
import com.yahoo.mobile.client.android.ecstore.models.TopicCategory
import com.yahoo.mobile.client.android.ecstore.models.TopicDetails
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoHorizontalScrollLayout
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoTopicDetailHeaderViewHolder(private val binding: StoItemTopicDetailHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        config {
            val callback = StoViewHolderStateCallback()
            // The strip's own stateCallback is kept inside the holder's callback, which config
            // then uses as this row's stateCallback.
            callback.keepCustomState(binding.topicCategoryLayout.stateCallback)
            stateCallback = callback
        }
    }

    fun bindTo(detail: TopicDetails, selectedCategory: TopicCategory) {
        detail.topic?.let { topic ->
            binding.topicBanner.load(topic.image)

            binding.topicDesc.let {
                // Hidden first so a recycled row never shows the previous topic's text; it becomes
                // visible only for a non-empty description other than a single ".".
                it.visibility = View.GONE
                if (!topic.description.isNullOrEmpty() && topic.description != ".") {
                    it.visibility = View.VISIBLE
                    it.text = topic.description
                }
            }
        }

        binding.topicCategoryLayout.updateItems(
            ArrayList(detail.categories),
            detail.categories.indexOfFirst {
                it.title == selectedCategory.title
            }
        )

        FlurryTracker.logFlurryEvent(
            "topic_category_display",
            ECFlurryParams()
        )
    }

    constructor(parent: ViewGroup) : this(
        StoItemTopicDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun setOnClickCategoryListener(listener: StoHorizontalScrollLayout.HorizontalScrollLayoutListener?): StoTopicDetailHeaderViewHolder {
        binding.topicCategoryLayout.setOnItemClickListener(listener)
        return this
    }
}
