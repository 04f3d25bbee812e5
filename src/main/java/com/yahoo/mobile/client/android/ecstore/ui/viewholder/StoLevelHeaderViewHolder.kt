/*
 * Binds a level header row, whose root view is itself the text view holding the title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoLevelHeaderBinding

class StoLevelHeaderViewHolder(private val binding: StoLevelHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoLevelHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(title: String?) {
        // A null or empty title skips the write, so a reused holder keeps whatever title it last
        // showed.
        if(!title.isNullOrEmpty()) {
            binding.root.text = title
        }
    }
}
