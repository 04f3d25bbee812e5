/*
 * Shows one discovery-stream topic: a tag, a title, a subtitle line and an image taken from a
 * DsTopic. The whole item view is registered as clickable once, when the holder is created.
 * setTagBackground returns the holder so that callers can chain it before bindTo.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsTopicEntryBinding
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoDsTopicEntryViewHolder(private val binding: StoItemDsTopicEntryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup
    ) : this(StoItemDsTopicEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    /**
     * A null colour leaves the tag background untouched, so a recycled holder keeps whatever
     * colour it was last given.
     */
    fun setTagBackground(@ColorInt bgColor: Int?): StoDsTopicEntryViewHolder {
        bgColor?.let {
            binding.topicEntryTag.setBackgroundColor(it)
        }
        return this
    }

    fun bindTo(topic: DiscoveryStreamEntries.DsTopic) {
        topic.run {
            binding.topicEntryTag.setText(hotTopicFloating)
            binding.topicEntryTitle.setText(hotTopicTitle)
            // The view named for price is filled from hotTopicSubtitle.
            binding.topicEntryPrice.setText(hotTopicSubtitle)
            binding.topicEntryImage.load(hotTopicImage)
        }
    }
}
