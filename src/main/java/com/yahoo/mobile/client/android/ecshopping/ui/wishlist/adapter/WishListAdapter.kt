/*
 * Shows wish-list rows as product cards, with a loading footer, and diffs each submitted list. The
 * four listeners it is given are passed to every product holder it creates.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.wishlist.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener as AddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener as AddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener as AddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.uimodel.WishListUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder.WishListItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.viewholder.WishProductEventListener

class WishListAdapter(
    private val wishProductEventListener: WishProductEventListener,
    private val addToCartOnViewClickListener: AddToCartOnViewClickListener,
    private val addToCartSpecChooserListener: AddToCartSpecChooserListener,
    private val addToCartNavigationListener: AddToCartNavigationListener,
) : ListAdapter<WishListUiModel, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<WishListUiModel>() {
        /**
         * Product rows match by product id, so a changed product keeps its row position. Loading
         * is a single object, so any two Loading entries match.
         */
        override fun areItemsTheSame(oldItem: WishListUiModel, newItem: WishListUiModel): Boolean {
            return if (oldItem is WishListUiModel.Item && newItem is WishListUiModel.Item) {
                oldItem.product.id == newItem.product.id
            } else {
                oldItem == newItem
            }
        }

        /**
         * This is data-class equality over product, selectStatus and editMode. Those two flags are
         * vars, so changing them in place on an instance already in the list leaves old and new
         * equal and skips the rebind. Submit new Item instances instead.
         */
        override fun areContentsTheSame(oldItem: WishListUiModel, newItem: WishListUiModel): Boolean {
            return oldItem == newItem
        }
    }
) {
    // The when covers every subtype of the sealed interface, so adding a subtype fails to compile
    // here until it gets a view type.
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is WishListUiModel.Item -> VIEW_TYPE_ITEM
            is WishListUiModel.Loading -> VIEW_TYPE_LOADING
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast relies on getItemViewType having given this position VIEW_TYPE_ITEM, which is
        // the only type that creates a WishListItemViewHolder.
        if (holder is WishListItemViewHolder) {
            holder.bind(item as WishListUiModel.Item)
        } else if (holder is LoadingMoreViewHolder) {
            //do nothing
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The constants here must match those returned by getItemViewType. Any other value throws.
        return when(viewType) {
            VIEW_TYPE_ITEM -> WishListItemViewHolder(
                parent, wishProductEventListener, addToCartOnViewClickListener, addToCartSpecChooserListener, addToCartNavigationListener
            )
            VIEW_TYPE_LOADING -> LoadingMoreViewHolder(parent)
            else -> throw IllegalStateException("Unavailable ViewHolder type: $viewType")
        }
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_LOADING = 1
    }
}
