/*
 * Shows a growing list of text messages in a RecyclerView, one TextView row per string. The
 * adapter is itself the message list, because its list operations are delegated to a
 * DefaultDataSet. Item count and binding read from that same list, and appendMessage adds each new
 * message to its end.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveMessageItemBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet

class AucLiveSocketDebugMsgAdapter :
    AucBaseRecyclerViewAdapter<AucLiveSocketDebugMsgAdapter.MessageViewHolder>(),
    MutableList<String> by DefaultDataSet() {

    /**
     * Index of the newest message, or -1 when the list is empty, as Kotlin's lastIndex gives.
     */
    val lastItemPosition: Int
        get() = lastIndex

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val messageTv = AucLiveMessageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        return MessageViewHolder(messageTv)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The adapter position is used directly as the list index.
        holder.setMessage(this[position])
    }

    override fun getItemCount(): Int = size

    fun appendMessage(message: String) {
        add(message)
    }

    class MessageViewHolder(private val messageTv: TextView): RecyclerView.ViewHolder(messageTv) {
        fun setMessage(message: String?) {
            messageTv.text = message
        }
    }
}
