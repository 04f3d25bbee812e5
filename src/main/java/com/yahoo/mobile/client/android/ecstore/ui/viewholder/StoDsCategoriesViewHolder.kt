/*
 * Wraps an inflated categories view in a RecyclerView holder. The secondary constructor inflates
 * the binding without attaching it to the parent. The init block runs once per holder and
 * registers the root's clickable views and its inner recycler with the listing config. bindTo only
 * hands each model to the root view, so a rebind replaces data without repeating that setup.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemDsCategoriesBinding
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

internal class StoDsCategoriesViewHolder(
    private val binding: StoItemDsCategoriesBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemDsCategoriesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        config {
            // getClickableViews returns an array, and the spread operator passes its elements to
            // setClickableViews as separate varargs.
            eventHub.setClickableViews(*binding.root.getClickableViews())
            setNestedRecyclerViews(listOf(binding.root.getClickableRecyclerView()))
            val callback = StoViewHolderStateCallback()
            // The recycler registered as nested above is the one whose scrolling state this
            // callback keeps.
            callback.keepScrollingState(binding.root.getClickableRecyclerView())
            setStateCallback(callback)
        }
    }

    fun bindTo(dsCategories: DsCategories) {
        binding.root.setData(dsCategories)
    }
}
