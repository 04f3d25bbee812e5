/*
 * Wraps a product leaderboard layout as a RecyclerView row. At construction it registers the
 * leaderboard's inner product list as a nested RecyclerView in its listing configuration. bindTo
 * then pushes the title and products into the layout.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.productleaderboard

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemProductLeaderboardBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Supply a product leaderboard widget view to be used in an adapter.
 */
internal class ProductLeaderboardViewHolder(
    private val binding: EcsuperItemProductLeaderboardBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // This runs once per holder, so the registered nested list is the same for every later
        // bind.
        config {
            setNestedRecyclerViews(
                listOf(binding.productLeaderboardLayout.clickableNestedRecyclerView)
            )
        }
    }

    /**
     * The row is inflated with attachToParent set to false, because the RecyclerView attaches the
     * row itself.
     */
    constructor(parent: ViewGroup) : this(
        EcsuperItemProductLeaderboardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Products are passed to setProducts, where the list is diffed against the previous one.
     */
    fun bindTo(title: String, products: List<MNCProduct>) {
        binding.productLeaderboardLayout.run {
            setTitle(title)
            setProducts(products)
        }
    }
}
