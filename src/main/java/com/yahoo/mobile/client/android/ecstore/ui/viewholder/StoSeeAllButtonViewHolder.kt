/*
 * Holds a list row that shows only a see-all button, inflated from its binding without being
 * attached to the parent.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemSeeAllButtonBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoSeeAllButtonViewHolder(private val binding: StoItemSeeAllButtonBinding) :
    RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemSeeAllButtonBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        // The button is registered in init, so this runs once per holder; the holder has no bind
        // step that would repeat it.
        eventHub {
            setClickableViews(
                binding.btnSeeAll
            )
        }
    }
}
