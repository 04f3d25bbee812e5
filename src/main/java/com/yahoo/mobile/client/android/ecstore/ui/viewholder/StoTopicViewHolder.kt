/*
 * A RecyclerView row for one topic: bindTo loads the topic's small image and shows its appName,
 * and init gives the whole root view to eventHub as the clickable view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemTopicBinding
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoTopicViewHolder(
    private val binding: StoItemTopicBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bindTo(topic: Topic) {

        binding.topicImage.load(topic.imageSmall)

        binding.topicName.text = topic.appName
    }

    constructor(parent: ViewGroup) : this(
            StoItemTopicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Declared after the secondary constructor but still run as part of primary construction, so
     * binding is already set here.
     */
    init {
        eventHub {
            setClickableViews(binding.root)
        }
    }
}
