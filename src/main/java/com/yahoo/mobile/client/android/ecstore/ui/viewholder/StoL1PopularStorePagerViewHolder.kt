/*
 * Wraps a popular-store pager layout in a RecyclerView item. On construction, init registers the
 * layout's inner clickable recycler view with the listing config. It also sets a state callback
 * that keeps that view's scroll position together with the layout's own custom state. bindTo
 * passes the category and stores straight to the layout. setOnViewPagerScrollingListener passes on
 * a listener, which may be null, and returns this holder so the call can be chained after
 * construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemL1PopularStorePagerBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.uimodels.PopularStores
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

class StoL1PopularStorePagerViewHolder
constructor(private val binding: StoItemL1PopularStorePagerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    // Inflates without attaching to the parent, because RecyclerView attaches item views itself
    // when it lays them out.
    constructor(parent: ViewGroup) : this(StoItemL1PopularStorePagerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    init {
        config {
            nestedRecyclerViews = listOf(binding.l1PopularStorePagerLayout.clickableRecyclerView)

            stateCallback = StoViewHolderStateCallback().apply {
                keepScrollingState(binding.l1PopularStorePagerLayout.clickableRecyclerView)
                keepCustomState(binding.l1PopularStorePagerLayout.stateCallback)
            }
        }
    }

    fun bindTo(category: Category?, stores: PopularStores?) {
        binding.l1PopularStorePagerLayout.updatePopularStores(category, stores)
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?) = apply {
        binding.l1PopularStorePagerLayout.setOnViewPagerScrollingListener(listener)
    }
}
