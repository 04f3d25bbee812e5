/*
 * Hosts a pager of level-three categories under one parent category. The listing config registers
 * the inner clickable recycler view, along with a state callback that keeps its scroll position
 * and the layout's custom state. Unlike the grid holder, this holder requires a shared recycled
 * view pool at construction and sets it on the layout once, in init. bindTo needs a non-null
 * category, and setOnViewPagerScrollingListener returns this holder so the call can be chained.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL3CategoryPagerBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoL3CategoryPagerViewHolder
constructor(
    private val binding: StoItemL3CategoryPagerBinding,
    sharedRecycledViewPool: RecyclerView.RecycledViewPool,
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup, sharedRecycledViewPool: RecyclerView.RecycledViewPool) : this(
        StoItemL3CategoryPagerBinding.inflate(LayoutInflater.from(parent.context), parent, false), sharedRecycledViewPool,
    )

    init {
        config {
            nestedRecyclerViews = listOf(binding.l3CategoryPagerLayout.getClickableRecyclerView())

            stateCallback = StoViewHolderStateCallback().apply {
                keepScrollingState(binding.l3CategoryPagerLayout.getClickableRecyclerView())
                keepCustomState(binding.l3CategoryPagerLayout.getStateCallback())
            }
        }
        // The pool is set once here rather than on each bind, so every bind uses the pool this
        // holder was created with.
        binding.l3CategoryPagerLayout.apply {
            setSharedRecycledViewPool(sharedRecycledViewPool)
        }
    }

    fun bindTo(category: Category?, l3Categories: SubCategories) {
        // A null category skips the update, so the layout keeps whatever it showed from an earlier
        // bind.
        if (category == null) {
            return
        }
        binding.l3CategoryPagerLayout.updateL3Categories(category, l3Categories)
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?) = apply {
        binding.l3CategoryPagerLayout.setOnViewPagerScrollingListener(listener)
    }
}
