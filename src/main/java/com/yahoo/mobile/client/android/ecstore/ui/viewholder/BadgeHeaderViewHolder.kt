/*
 * Header row for the completed-badge list: it inflates its binding without attaching to the parent
 * and writes the given text into the title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemBadgeCompletedHeaderBinding

class BadgeHeaderViewHolder(
    private val binding: StoItemBadgeCompletedHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(
        parent: ViewGroup
    ) : this(
        StoItemBadgeCompletedHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    fun bindTo(text: String) {
        binding.title.text = text
    }
}
