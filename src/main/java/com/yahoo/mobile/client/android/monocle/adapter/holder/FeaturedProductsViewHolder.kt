/*
 * Shows a row holding a horizontally scrolling, nested list of featured products. All setup
 * happens once in `init`: layout manager, adapter, divider, scroll forwarding and a state callback
 * that saves and restores the inner scroll position. `bindTo` only passes the search result,
 * condition data and tracking parameters into the adapter that `init` installed.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.FeaturedProductAdapter
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class FeaturedProductsViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_featured_products)) {

    /**
     * Read on every scroll-state change, so it can be set or replaced at any time after
     * construction; only `onScrollStateChanged` is forwarded, never `onScrolled`.
     */
    var onScrollListener: RecyclerView.OnScrollListener? = null

    val titleView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.ymnc_featured_products_title)
    }

    private val productsView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.ymnc_featured_products)
    }

    init {
        val context = itemView.context

        // Horizontal and not reversed, so the first product sits at the start edge.
        productsView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        productsView.adapter = FeaturedProductAdapter()
        productsView.addItemDecoration(createItemDecoration(context))
        productsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                onScrollListener?.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Saves the inner layout manager's state under "saved_state" and restores it from the same
        // key. If there is no layout manager, nothing is saved.
        config {
            stateCallback = object : ViewHolderStateCallback {
                override fun onSaveStates(states: Bundle) {
                    val layoutManager = productsView.layoutManager ?: return
                    states.putParcelable("saved_state", layoutManager.onSaveInstanceState())
                }

                override fun onRestoreStates(states: Bundle) {
                    productsView.layoutManager?.onRestoreInstanceState(
                        states.getParcelable("saved_state")
                    )
                }
            }

            // Declares the inner list to the listing config as a nested recycler view of this
            // holder.
            nestedRecyclerViews = listOf(productsView)
        }
    }

    private fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
            // The divider drawable is resolved through the `drawable()` resource extension.
            setDrawable(R.drawable.ymnc_divider_cross_property_backfill_products.drawable())
        }
    }

    fun bindTo(
        conditionData: MNCSearchConditionData,
        trackingParams: MNCTrackingParams,
        featuredProductResult: MNCSearchResult?
    ) {
        // A null result leaves the adapter with whatever data it already held.
        featuredProductResult ?: return

        // The cast guard matters only if some other adapter replaced the one set in `init`; in
        // that case the bind is skipped.
        val productAdapter = productsView.adapter as? FeaturedProductAdapter ?: return
        productAdapter.setData(featuredProductResult, conditionData, trackingParams)
    }
}
