/*
 * Feeds a paged list of announcements, picking a text or image holder for each item from its type.
 * setData copies the given list into the adapter's own list, adding wrap-around copies when there
 * is more than one item, and then refreshes every row. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all read that padded list, so positions include the two extra copies.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectAnnouncementImageViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.BizConnectAnnouncementViewHolder
import com.yahoo.mobile.client.android.tripledots.model.BizConnectAnnouncement

class BizConnectAnnouncementPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        private const val VIEW_TYPE_TEXT = 1
        private const val VIEW_TYPE_IMAGE = 2
    }

    private val items = ArrayList<BizConnectAnnouncement>()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Maps the two announcement types to view-type codes; onCreateViewHolder builds an image
     * holder for the image code and a text holder for any other code.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            BizConnectAnnouncement.Type.TEXT -> VIEW_TYPE_TEXT
            BizConnectAnnouncement.Type.IMAGE -> VIEW_TYPE_IMAGE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside the padded list binds nothing.
        val items = items.getOrNull(position) ?: return
        // Position data is set first, then whichever holder cast matches receives the
        // announcement.
        holder.setData(position, items)
        (holder as? BizConnectAnnouncementViewHolder)?.bindTo(items)
            ?: (holder as? BizConnectAnnouncementImageViewHolder)?.bindTo(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = if (viewType == VIEW_TYPE_IMAGE) {
            BizConnectAnnouncementImageViewHolder(parent)
        } else {
            BizConnectAnnouncementViewHolder(parent)
        }
        configuration.applyTo(holder)
        return holder
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataItems: List<BizConnectAnnouncement>) {
        items.clear()
        // Two or more items get the last one copied in front and the first one appended, so [A, B,
        // C] becomes [C, A, B, C, A] with five positions; one item or an empty list is copied
        // unchanged.
        if (dataItems.size > 1) {
            val firstItem = dataItems.first()
            val lastItem = dataItems.last()
            items.add(0, lastItem)
            items.addAll(dataItems)
            items.add(firstItem)
        } else {
            items.addAll(dataItems)
        }
        notifyDataSetChanged()
    }
}
