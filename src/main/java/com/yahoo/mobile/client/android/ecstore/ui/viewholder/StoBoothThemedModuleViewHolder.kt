/*
 * Adapts a shared themed-products view holder to the store booth list by reusing the wrapped
 * holder's item view as its own, so the adapter deals with one holder while all binding is
 * forwarded. Building from a parent creates the wrapped holder with a store-themed inflater. The
 * init block registers the inner product list for scroll-state keeping. bindTo passes the item's
 * products, color and alpha straight through.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ContextThemeWrapper
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.ecmix.screen.booth.ECSuperBoothProductsThemedViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.MNCItemInflater

class StoBoothThemedModuleViewHolder(
    private val wrappedViewHolder: ECSuperBoothProductsThemedViewHolder
) : RecyclerView.ViewHolder(wrappedViewHolder.itemView) {

    init {
        // Lists the wrapped holder's recycler view as nested and asks the state callback to keep
        // its scrolling state.
        config {
            setNestedRecyclerViews(listOf(wrappedViewHolder.recyclerView))
            setStateCallback(
                StoViewHolderStateCallback().apply {
                    keepScrollingState(wrappedViewHolder.recyclerView)
                }
            )
        }
    }

    constructor(parent: ViewGroup) : this(
        ECSuperBoothProductsThemedViewHolder(
            parent = parent,
            property = MNCAppProperty.Store,
            mncItemInflater = MNCItemInflater(
                context = ContextThemeWrapper(
                    parent.context,
                    R.style.Theme_ECStore_Monocle_Booth_Light
                ),
                property = MNCAppProperty.Store
            )
        )
    )

    fun bindTo(item: StoBoothPromotionItem.ThemeStyledProducts) {
        // The item's style color is passed as themeColor, and the wrapped holder's v3 bind is
        // used.
        wrappedViewHolder.bindV3(
            products = item.products,
            themeColor = item.styleColor,
            alpha = item.alpha
        )
    }
}
