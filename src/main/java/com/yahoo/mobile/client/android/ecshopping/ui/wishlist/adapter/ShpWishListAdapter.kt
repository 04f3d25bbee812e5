/*
 * List adapter for the wish list that shows product rows and a loading-more footer from a list of
 * ShpWishListUiModel values. Each model's subtype picks a view type, and that view type picks the
 * view holder that onCreateViewHolder builds. Only item rows are bound to data. The event
 * listeners and the window-width supplier passed in are handed to every item holder. Lists
 * submitted to the adapter are compared with diffCallback, which decides which rows change, move,
 * appear or disappear.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.ShpWishListUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder.ShpWishListItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder.WishProductEventListener

class ShpWishListAdapter(
    private val wishProductEventListener: WishProductEventListener,
    private val addToCartOnViewClickListener: ShpAddToCartOnViewClickListener,
    private val addToCartSpecChooserListener: ShpAddToCartSpecChooserListener,
    private val addToCartNavigationListener: ShpAddToCartNavigationListener,
    private val getWindowWidth: () -> Int,
) : ListAdapter<ShpWishListUiModel, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * This when has no else branch, so adding a new ShpWishListUiModel subtype requires a matching
     * view type here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ShpWishListUiModel.Item -> VIEW_TYPE_ITEM
            is ShpWishListUiModel.Loading -> VIEW_TYPE_LOADING
        }
    }

    /**
     * The cast to Item relies on getItemViewType having sent Item positions to the item holder;
     * loading rows have nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = getItem(position)

        when (holder) {
            is ShpWishListItemViewHolder -> holder.bind(data as ShpWishListUiModel.Item)
            is ShpLoadingMoreViewHolder -> {
                /* do nothing */
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than the two constants throws IllegalStateException.
        return when (viewType) {
            VIEW_TYPE_ITEM -> ShpWishListItemViewHolder(
                parent = parent,
                eventListener = wishProductEventListener,
                addToCartOnViewClickListener = addToCartOnViewClickListener,
                addToCartSpecChooserListener = addToCartSpecChooserListener,
                addToCartNavigationListener = addToCartNavigationListener,
                getWindowWidth = getWindowWidth,

                )
            VIEW_TYPE_LOADING -> ShpLoadingMoreViewHolder(parent = parent)
            else -> throw IllegalStateException("Unavailable ViewHolder type: $viewType")
        }
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADING = 1

        private val diffCallback = object : DiffUtil.ItemCallback<ShpWishListUiModel>() {
            // Two items are the same row when their product ids match, so an updated product is
            // treated as a change to an existing row rather than a removal and an insertion.
            override fun areItemsTheSame(oldItem: ShpWishListUiModel, newItem: ShpWishListUiModel): Boolean {
                return if (oldItem is ShpWishListUiModel.Item && newItem is ShpWishListUiModel.Item) {
                    (oldItem.product.id == newItem.product.id)
                } else {
                    // Every other pair, such as two loading placeholders or a loading placeholder
                    // and an item, falls back to equality.
                    oldItem == newItem
                }
            }

            override fun areContentsTheSame(
                oldItem: ShpWishListUiModel,
                newItem: ShpWishListUiModel
            ): Boolean {
                // Contents compare with equals, so a change to any field the model includes in its
                // equality rebinds the row.
                return oldItem == newItem
            }
        }
    }
}
