/*
 * Feeds a RecyclerView of mbox messages. The adapter is itself the mutable message list, delegated
 * to a data set, and gets its view-holder configuration from a delegated configurable adapter.
 * Every row is a MessageViewHolder, configured once when created and then bound with its item and
 * the property-icon settings. A partial rebind that carries an UpdateMessageStatusPayload
 * refreshes only the row background.
 */
package com.yahoo.mobile.client.android.mbox.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.mbox.adapter.payload.UpdateMessageStatusPayload
import com.yahoo.mobile.client.android.mbox.adapter.viewholder.MessageViewHolder
import com.yahoo.mobile.client.android.mbox.model.MboxMessage

class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter(),
    MutableList<MboxMessage> by DefaultDataSet() {

    var showPropertyIcon = false

    /**
     * App ids whose rows show the property icon, kept in insertion order and passed with
     * showPropertyIcon to each full bind.
     */
    val showPropertyIconAppIds: MutableSet<String> = LinkedHashSet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh = MessageViewHolder(parent)
        configuration.applyTo(vh)
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = get(position)
        holder.setData(position, item)

        if (holder is MessageViewHolder) {
            holder.bindTo(item, showPropertyIcon, showPropertyIconAppIds)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads a full bind is needed, so this falls back to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        val item = get(position)

        // Payloads of any other type are ignored.
        payloads.forEach { p ->
            when (p) {
                is UpdateMessageStatusPayload -> {
                    if (holder is MessageViewHolder) {
                        holder.bindBackgroundColor(item)
                    }
                }
            }
        }
    }

    /**
     * Row count is the size of the delegated message list.
     */
    override fun getItemCount() = size
}
