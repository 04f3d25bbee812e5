/*
 * Binds a level content row: an optional title and an experience count formatted into a string
 * resource.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoLevelContentBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoLevelContentViewHolder(private val binding: StoLevelContentBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoLevelContentBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bindTo(title: String?, exp: Long) {
        // A null or empty title leaves the previous text, so a recycled row can keep an earlier
        // title.
        if (!title.isNullOrEmpty()) {
            binding.contentTitleTextview.text = title
        }
        // The exp value is passed as a format argument to sto_experiences, and this line runs on
        // every bind.
        binding.contentDescriptionTextview.text = string(R.string.sto_experiences,exp)
    }
}
