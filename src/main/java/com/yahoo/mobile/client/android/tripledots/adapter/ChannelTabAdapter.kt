package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.holder.ChannelTabViewHolder
import com.yahoo.mobile.client.android.tripledots.model.ChannelTab

/**
 * The tabs of the channel pager, in page order; one of them is selected (the page shown).
 * Callers add tabs and notify the inserted range themselves.
 */
class ChannelTabAdapter : RecyclerView.Adapter<ChannelTabViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    private val tabs = mutableListOf<ChannelTab>()

    private var selectedPosition = RecyclerView.NO_POSITION

    fun addAll(newTabs: List<ChannelTab>) {
        tabs.addAll(newTabs)
    }

    fun isEmpty(): Boolean = tabs.isEmpty()

    operator fun get(position: Int): ChannelTab = tabs[position]

    /**
     * The channel [channelId] was read: its tab shows no unread count any more.
     */
    fun notifyItemRead(channelId: String) {
        tabs.forEachIndexed { index, tab ->
            if (tab.channelId == channelId && (tab.unreadCount ?: 0) > 0) {
                tab.unreadCount = 0
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Selects the tab at [position] and redraws the tabs whose selection changed.
     */
    fun notifyItemSelected(position: Int) {
        if (position == selectedPosition) return
        val oldPosition = selectedPosition
        selectedPosition = position
        if (oldPosition in tabs.indices) notifyItemChanged(oldPosition, PAYLOAD_SELECTION)
        if (position in tabs.indices) notifyItemChanged(position, PAYLOAD_SELECTION)
    }

    override fun getItemCount(): Int = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelTabViewHolder =
        ChannelTabViewHolder(parent).also { configuration.applyTo(it) }

    override fun onBindViewHolder(holder: ChannelTabViewHolder, position: Int) {
        val tab = tabs[position]
        holder.setData(position, tab)
        holder.bindTo(tab, position == selectedPosition)
    }

    override fun onBindViewHolder(holder: ChannelTabViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads.all { it == PAYLOAD_SELECTION }) {
            holder.updateSelectState(position == selectedPosition)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    private companion object {
        const val PAYLOAD_SELECTION = "selection"
    }
}
