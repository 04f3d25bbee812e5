/*
 * Hosts a grid of level-three categories. init registers the grid's clickable inner recycler view
 * as nested with the listing config. Each bind first gives the layout a recycled view pool, then
 * the categories to show.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL3CategoryGridBinding
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoL3CategoryGridViewHolder
constructor(
    private val binding: StoItemL3CategoryGridBinding,
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(StoItemL3CategoryGridBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            nestedRecyclerViews = listOf(binding.l3CategoryGridLayout.getClickableRecyclerView())
        }
    }

    fun bindTo(l3Categories: SubCategories, pool: RecyclerView.RecycledViewPool?) {
        binding.l3CategoryGridLayout.apply {
            // The pool may be null, and it is passed to the layout on every bind, ahead of the
            // category update.
            setSharedRecycledViewPool(pool)
            updateL3Categories(l3Categories)
        }
    }
}
