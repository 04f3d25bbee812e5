/*
 * Shows a list of hashtag strings as clickable items, each displayed with a leading '#'.
 * onBindViewHolder stores the raw hashtag on the holder through setData before drawing it. The
 * click listener, set once in the holder's init, reads that stored value back through
 * getConfiguration. A recycled row therefore reports the hashtag it currently shows, not the one
 * it was created with.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucProductHashtagItemBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

@StabilityInferred(parameters = 0)
class AucHashtagsAdapter constructor(
    private val hashtags: List<String>,
    private val listener: EventListener
) : RecyclerView.Adapter<AucHashtagsAdapter.HashtagViewHolder>() {

    interface EventListener {
        fun onHashtagItemClicked(hashtag: String)
    }

    @StabilityInferred(parameters = 0)
    class HashtagViewHolder(
        private val binding: AucProductHashtagItemBinding,
        eventListener: EventListener?
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup, eventListener: EventListener?) : this(
            AucProductHashtagItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            eventListener
        )

        init {
            // Clicks go through the throttle helper, and a click is ignored when no String has
            // been stored for the holder.
            itemView.getThrottle().setOnClickListener {
                val hashtag = getConfiguration().data as? String
                    ?: return@setOnClickListener
                eventListener?.onHashtagItemClicked(hashtag)
            }
        }

        fun bindTo(hashtag: String) {
            // For example, "sale" is shown as "#sale"; the '#' exists only in the displayed text,
            // and the listener gets the bare string.
            binding.tvHashtag.text = TEMPLATE.format(hashtag)
        }

        companion object {
            private const val TEMPLATE = "#%s"
        }
    }

    override fun getItemCount(): Int = hashtags.size

    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        val data = hashtags[position]
        // Must run on every bind so that a recycled holder's click reports the hashtag at this
        // position.
        holder.setData(position, data)
        holder.bindTo(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder =
        HashtagViewHolder(parent, listener)
}
