/*
 * Shows a single empty-state row whose description text is supplied by the caller through bindTo.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemNoItemBinding

class StoNoItemViewHolder(
    private val binding: StoItemNoItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemNoItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    fun bindTo(description: String) {
        binding.noItemDescription.text = description
    }
}
