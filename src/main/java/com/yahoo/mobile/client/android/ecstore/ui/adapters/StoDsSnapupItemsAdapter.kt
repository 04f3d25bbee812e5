package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.annotation.MainThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.ECSnapup
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSeeAllButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSnapupItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Holds a mixed list of snap up items and a "SEE ALL" button title; any other element type makes
 * getItemViewType throw.
 */
internal class StoDsSnapupItemsAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {

        /**
         * Gets a view type for the given [item].
         * [item] should be either an "SEE ALL" button ([String] title) or a snap up item ([ECSnapup.ECSnapupItem])
         *
         * @param item an object to get the view type
         * @return the view type for the given [item]
         * @throws IllegalStateException if the type of [item] is not an "SEE ALL" button type or snap up item type
         */
        @ViewType
        @MainThread
        private fun getViewType(item: Any) = when (item) {
            is String -> VIEW_TYPE_SEE_ALL_BUTTON
            is ECSnapup.ECSnapupItem -> VIEW_TYPE_SNAPUP_ITEM
            else -> error("Unsupported viewType of ${item.javaClass.canonicalName}")
        }

        /**
         * Items are matched only by view type, so any two snap up items count as the same item and
         * their changes are reported as content changes.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {

            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                    getViewType(oldItem) == getViewType(newItem)

            // A snap up item marked dirty never compares equal, which forces a rebind even when
            // the product id is unchanged.
            override fun areContentsTheSame(oldItem: Any, newItem: Any) =
                    if (oldItem !is ECSnapup.ECSnapupItem || newItem !is ECSnapup.ECSnapupItem) {
                        // anything other than two snap up items, e.g. the "SEE ALL" button, counts as unchanged
                        true
                    } else
                        oldItem.productId == newItem.productId && !oldItem.isDirty && !newItem.isDirty
        }

        private const val VIEW_TYPE_SNAPUP_ITEM = 1
        private const val VIEW_TYPE_SEE_ALL_BUTTON = 2

        /**
         * The view types of this adapter.
         */
        @IntDef(VIEW_TYPE_SNAPUP_ITEM, VIEW_TYPE_SEE_ALL_BUTTON)
        @Retention(AnnotationRetention.SOURCE)
        private annotation class ViewType
    }

    @ViewType
    @MainThread
    override fun getItemViewType(position: Int) = getViewType(getItem(position))

    @MainThread
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Returns early on a null element, leaving the holder's previous content in place.
        val item = getItem(position) ?: return

        holder.setData(position, item)

        if (holder is StoSnapupItemViewHolder && item is ECSnapup.ECSnapupItem) {
            holder.bindViewHolder(item)
            // Clearing the flag after binding lets later diffs treat the item as unchanged until
            // it is marked dirty again.
            item.isDirty = false
        }
    }

    @MainThread
    override fun onCreateViewHolder(parent: ViewGroup, @ViewType viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_TYPE_SNAPUP_ITEM ->
            StoSnapupItemViewHolder(parent).also { configuration.applyTo(it) }
        VIEW_TYPE_SEE_ALL_BUTTON ->
            StoSeeAllButtonViewHolder(parent).also { configuration.applyTo(it) }
        else ->
            error("Unsupported view type $viewType")
    }

    @MainThread
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind; a non-empty one only refreshes the parts
        // named by the payloads.
        if (payloads.isEmpty()) {
            // delegate it to implementation above
            onBindViewHolder(holder, position)
        } else {
            // Payloads of any other type are ignored, so nothing is redrawn for them.
            for (payload in payloads) {
                when (payload) {
                    is UpdateSellingReminderToggleButtonPayload ->
                        (getItem(position) as? ECSnapup.ECSnapupItem)
                                ?.let { item -> (holder as? StoSnapupItemViewHolder)?.updateSellingReminderToggleButton(item) }
                }
            }
        }
    }

    /**
     * Payload for a partial rebind that only refreshes the selling reminder toggle of a snap up
     * item.
     */
    object UpdateSellingReminderToggleButtonPayload
}
