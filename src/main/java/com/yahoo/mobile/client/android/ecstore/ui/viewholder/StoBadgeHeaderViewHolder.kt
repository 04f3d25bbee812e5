/*
 * Shows a section header for completed badges. bindTo only sets the title text, and the holder
 * registers no click handling.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBadgeCompletedHeaderBinding

internal class StoBadgeHeaderViewHolder(private val binding: StoItemBadgeCompletedHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
            StoItemBadgeCompletedHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(text: String) {
        binding.title.text = text
    }
}
