/*
 * Hosts a horizontal list of hot products inside one row of an outer list. The inner RecyclerView
 * is set up once at construction with its layout manager, adapter, dividers and a scroll
 * forwarder. bindTo hands the data to that adapter, then either restores a saved scroll position
 * or resets it to the start. getSavedInstanceState returns the state that the caller can later
 * pass back into bindTo, which keeps each row's scroll offset across recycling.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.holder

import android.content.Context
import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.adapter.HotProductAdapter
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams

internal class HotProductsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflateItemView(R.layout.ymnc_item_price_compare_hot_products)
) {
    /**
     * This listener can be set or changed at any time, because the forwarder reads it on each
     * event. While it is null, scroll state changes are dropped.
     */
    var onScrollListener: RecyclerView.OnScrollListener? = null

    private val productsView: RecyclerView
            by lazy { itemView.findViewById<RecyclerView>(R.id.ymnc_price_compare_hot_product_list) }

    init {
        val context = itemView.context

        productsView.run {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            // bindTo casts the adapter back to HotProductAdapter, so it must not be replaced with
            // another type.
            adapter = HotProductAdapter(context)
            addItemDecoration(createItemDecoration(context))
            // Only scroll state changes are forwarded; onScrolled position updates are not passed
            // on.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    onScrollListener?.onScrollStateChanged(recyclerView, newState)
                }
            })
        }

        // The inner list is registered with the listing config as a nested RecyclerView.
        config {
            setNestedRecyclerViews(listOf(productsView))
        }
    }

    private fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        val drawable = R.drawable.ymnc_divider_cross_property_backfill_products.drawable()
        // Draws the given divider drawable between the horizontally laid-out items.
        return DividerItemDecoration(context, RecyclerView.HORIZONTAL).apply {
            setDrawable(drawable)
        }
    }

    fun bindTo(
        conditionData: MNCPartnerSearchConditionData,
        hotProducts: MutableList<MNCProduct>,
        trackingParams: MNCTrackingParams,
        restoreState: Parcelable?
    ) {
        (productsView.adapter as HotProductAdapter).setData(
            hotProducts = hotProducts,
            conditionData = conditionData,
            trackingParams = trackingParams
        )
        // Without a saved state, the list scrolls back to the first item, so a recycled holder
        // does not keep another row's offset.
        if (restoreState != null) {
            productsView.layoutManager?.onRestoreInstanceState(restoreState)
        } else {
            productsView.run {
                scrollToPosition(0)
            }
        }
    }

    fun getSavedInstanceState(): Parcelable? {
        // Returns null when no layout manager is set, which bindTo treats as "start at position
        // 0".
        return productsView.layoutManager?.onSaveInstanceState()
    }
}
