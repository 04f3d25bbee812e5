/*
 * Topic row built on view binding: bindTo loads the topic's small image into the image view and
 * shows its app name, and the root view is the only clickable target.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemTopicBinding
import com.yahoo.mobile.client.android.ecstore.models.Topic
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class TopicViewHolder(private val binding: StoItemTopicBinding) : BaseViewHolder(binding.root) {

    fun bindTo(topic: Topic) {
        binding.topicImage.load(topic.imageSmall)
        binding.topicName.text = topic.appName
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf<View>(binding.root)
    }

    /**
     * Inflates without attaching, leaving RecyclerView to add the row.
     */
    constructor(parent: ViewGroup) : this(StoItemTopicBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}
