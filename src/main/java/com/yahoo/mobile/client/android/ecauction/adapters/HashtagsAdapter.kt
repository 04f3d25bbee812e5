/*
 * Lists a fixed set of hashtag strings and reports taps to an EventListener. Binding stores each
 * tag on its holder through setData and shows it with a leading hash. The holder's click handler,
 * installed once at creation, reads that stored data back, so a recycled holder always reports the
 * tag it currently shows.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucProductHashtagItemBinding
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class HashtagsAdapter(
    private val hashtags: List<String>,
    private val listener: EventListener
) : RecyclerView.Adapter<HashtagsAdapter.HashtagViewHolder>() {

    override fun getItemCount(): Int {
        return hashtags.size
    }

    @UiThread
    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        val hashtag = hashtags[position]
        holder.setData(position, hashtag)
        holder.bindTo(hashtag)
    }

    @UiThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
        return HashtagViewHolder(parent, listener)
    }

    interface EventListener {

        fun onHashtagItemClicked(hashtag: String)

    }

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
            // Registered through the throttle wrapper once per holder; if no tag has been stored
            // yet, or the stored data is not a String, the click is dropped.
            itemView.throttle.setOnClickListener {
                val hashtag = configuration.data as? String
                if (hashtag != null) {
                    eventListener?.onHashtagItemClicked(hashtag)
                }
            }
        }

        @UiThread
        fun bindTo(hashtag: String) {
            binding.tvHashtag.text = String.format(TEMPLATE, hashtag)
        }

        companion object {

            /**
             * Prefixes the tag with a hash, so sale is shown as #sale.
             */
            private const val TEMPLATE = "#%s"

        }

    }
}
