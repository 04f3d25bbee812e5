/*
 * A RecyclerView row with no data to bind: it only inflates its layout into the parent and
 * registers the whole row with eventHub as clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemTakePictureBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoTakePictureViewHolder(binding: StoItemTakePictureBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemTakePictureBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * itemView is set by the superclass constructor, so it is ready here.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
