/*
 * Shows a section heading: the secondary constructor inflates the layout without attaching it, and
 * bindTo writes the key into the title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemSectionTitleBinding

class StoSectionTitleViewHolder(private val binding: StoItemSectionTitleBinding) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup): this(
        StoItemSectionTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * A null key shows an empty title.
     */
    fun bindTo(
        key: String?,
    ) {
        binding.sectionTitle.text = key
    }
}
