/*
 * Binds a level-two category header row. A bind writes only the category name, and init registers
 * just the see-all view with the event hub as clickable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL2CategoryBinding
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoL2CategoryViewHolder(private val binding: StoItemL2CategoryBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Inflates unattached, because the RecyclerView adds the view itself when it lays out the
     * item.
     */
    constructor(parent: ViewGroup) : this(StoItemL2CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        eventHub {
            setClickableViews(arrayOf(binding.l2CategorySeeAll))
        }
    }

    fun bindTo(category: Category) {
        binding.apply { l2CategoryName.text = category.name }
    }

}
