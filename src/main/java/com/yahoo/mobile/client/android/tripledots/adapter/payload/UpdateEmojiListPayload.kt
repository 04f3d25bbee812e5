/*
 * Passes a fixed feeling list to a WrapperBubbleViewHolder through applyTo; every other holder
 * type is left untouched.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.tripledots.holder.WrapperBubbleViewHolder
import com.yahoo.mobile.client.android.tripledots.model.FeelingPickerType

class UpdateEmojiListPayload(private val emojiList: List<FeelingPickerType.Feeling>) {
    fun applyTo(holder: RecyclerView.ViewHolder) {
        if (holder is WrapperBubbleViewHolder) {
            holder.updateEmojiList(emojiList)
        }
    }
}
