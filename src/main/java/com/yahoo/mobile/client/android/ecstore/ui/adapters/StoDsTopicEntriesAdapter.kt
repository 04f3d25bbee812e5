package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.annotation.MainThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDsTopicEntryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSeeAllButtonViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * An adapter for showing Discovery Stream entries.
 * Currently, it renders a list of [DiscoveryStreamEntries.DsTopic] and an extra "See All" button
 * represented by [Int] (See [StoSeeAllButtonViewHolder] for details)
 */
internal class StoDsTopicEntriesAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Unlike the snap up adapter, the "SEE ALL" button here is an Int whose value is itself the
     * view type.
     */
    companion object {

        /**
         * Gets a view type for the given [item].
         * [item] should be either a [DiscoveryStreamEntries.DsTopic] or an [Int]
         *
         * @param item an object to get the view type
         * @return the view type for the given [item]
         * @throws IllegalStateException if the type of data is not a [DiscoveryStreamEntries.DsTopic] or an [Int]
         */
        @MainThread
        @ViewType
        private fun getViewType(item: Any): Int = when (item) {
            is Int -> item
            is DiscoveryStreamEntries.DsTopic -> VIEW_TYPE_TOPIC
            else -> error("Unsupported view type of ${item.javaClass.canonicalName}")
        }

        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {

            // Matching by view type alone pairs topics by position order, with differing topics
            // then rebound as content changes.
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                    getViewType(oldItem) == getViewType(newItem)

            // Two topics are unchanged only when they are equal; every other pairing counts as
            // unchanged.
            override fun areContentsTheSame(oldItem: Any, newItem: Any) =
                    (oldItem !is DiscoveryStreamEntries.DsTopic || newItem !is DiscoveryStreamEntries.DsTopic)
                            // anything other than two topics, e.g. the "SEE ALL" button, counts as unchanged
                            || oldItem == newItem
        }

        private const val VIEW_TYPE_TOPIC = 1

        /**
         * This ID is the identification of the "SEE ALL" button implemented in [StoSeeAllButtonViewHolder].
         * Currently, it's the only item that can be represented as [Int] type
         */
        const val VIEW_TYPE_SEE_ALL_BUTTON = 2

        @IntDef(VIEW_TYPE_TOPIC, VIEW_TYPE_SEE_ALL_BUTTON)
        @Retention(AnnotationRetention.SOURCE)
        annotation class ViewType
    }

    @MainThread
    @ViewType
    override fun getItemViewType(position: Int): Int = getViewType(getItem(position))


    @MainThread
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        holder.setData(position, item)

        // The cast only runs for topic holders, which getViewType creates only for DsTopic items,
        // so it holds while view types stay consistent.
        if (holder is StoDsTopicEntryViewHolder) holder.bindTo(item as DiscoveryStreamEntries.DsTopic)
    }

    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Topic tags are shown without a background in this list.
        VIEW_TYPE_TOPIC ->
            StoDsTopicEntryViewHolder(parent)
                    .setTagBackground(null)
                    .also { configuration.applyTo(it) }
        VIEW_TYPE_SEE_ALL_BUTTON ->
            StoSeeAllButtonViewHolder(parent).also { configuration.applyTo(it) }
        else ->
            error("Unsupported view type $viewType")
    }
}
