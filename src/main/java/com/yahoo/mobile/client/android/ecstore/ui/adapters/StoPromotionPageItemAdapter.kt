/*
 * Feeds a paged list of promotion page entries into a RecyclerView. Each entry's view type enum
 * becomes an integer view type by its ordinal, and ViewType.of turns it back when holders are
 * created. A header entry binds with the selected category index read from a LiveData. A product
 * entry binds with its detail, the cart's spec count for that product and an availability flag
 * held in the adapter. The flag is read at each bind and the header click listener only when a
 * header holder is created, so callers set both before the rows they should affect appear.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionPageItem
import com.yahoo.mobile.client.android.ecstore.ui.PromotionDetailHeaderLayout
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionHeaderViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionProductItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Adapter for promotion detail page.
 */
internal class StoPromotionPageItemAdapter(
    private val shoppingCart: ECShoppingCart,
    private val selectedCategoryIndex: LiveData<Int>
) : PagingDataAdapter<StoPromotionPageItem, RecyclerView.ViewHolder>(DIFF_CALLBACK),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Handed to each header holder in onCreateViewHolder; changing it later does not reach header
     * holders that already exist.
     */
    private var promotionHeaderClickListener: PromotionDetailHeaderLayout.OnPromotionHeaderClickListener? =
        null

    /**
     * Read on every product bind, so after setIsPromotionAvailable the rows already on screen keep
     * the old state until they are rebound, for example through notifyItemChanged.
     */
    private var isPromotionAvailable = true

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StoPromotionPageItem>() {

            // Two entries count as the same item whenever their view types match, so any two
            // product rows pass here and areContentsTheSame alone decides whether a row is
            // rebound.
            override fun areItemsTheSame(
                oldItem: StoPromotionPageItem,
                newItem: StoPromotionPageItem
            ) = oldItem.viewType == newItem.viewType

            override fun areContentsTheSame(
                oldItem: StoPromotionPageItem,
                newItem: StoPromotionPageItem
            ): Boolean = when {
                oldItem is StoPromotionPageItem.Header && newItem is StoPromotionPageItem.Header -> {
                    oldItem.areContentsTheSame(newItem)
                }
                // Product rows are treated as unchanged when the product ID matches, so other
                // differences in the product detail do not by themselves cause a rebind.
                oldItem is StoPromotionPageItem.ProductItem && newItem is StoPromotionPageItem.ProductItem -> {
                    oldItem.productId == newItem.productId
                }
                else -> false
            }
        }
    }

    /**
     * getItem returns null for a placeholder that has not loaded yet; checkNotNull then throws
     * IllegalStateException with the position in its message.
     */
    override fun getItemViewType(position: Int) = checkNotNull(getItem(position)?.viewType) {
        "Unsupported view type at position: $position"
    }.ordinal

    fun notifyItemChanged(item: ECShoppingCart.ECShoppingCartItem) {
        // Searches the current snapshot for the first product row with the cart item's product ID.
        // indexOfFirst yields -1 when nothing matches, which equals RecyclerView.NO_POSITION, so a
        // product not in the loaded list is ignored.
        val index = snapshot().items.indexOfFirst {
            it is StoPromotionPageItem.ProductItem &&
                it.productDetail.productId == item.product.productId
        }

        if (index != RecyclerView.NO_POSITION) {
            notifyItemChanged(index)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Null placeholder entries are skipped without binding.
        val item = getItem(position) ?: return

        setData(holder, position, item)

        when (holder) {
            is StoPromotionHeaderViewHolder -> {
                // Falls back to category index 0 while the LiveData has no value yet.
                holder.bindTo(
                    item as StoPromotionPageItem.Header,
                    selectedCategoryIndex.value ?: 0
                )
            }

            is StoPromotionProductItemViewHolder -> {
                item as StoPromotionPageItem.ProductItem
                // The spec count is read from the shopping cart at bind time, so a cart change
                // shows only after the row is rebound.
                holder.bindTo(
                    item.productDetail,
                    shoppingCart.getSpecCount(item.productId),
                    isPromotionAvailable
                )
            }
        }
    }

    /**
     * ViewType.of maps the integer from getItemViewType back to the enum, and an unknown value
     * throws IllegalStateException. Every holder that is created has the delegated configuration
     * applied before RecyclerView receives it.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = when (StoPromotionPageItem.ViewType.of(viewType)) {
        StoPromotionPageItem.ViewType.Header -> {
            StoPromotionHeaderViewHolder(parent).also {
                it.setOnPromotionHeaderClickListener(promotionHeaderClickListener)
            }
        }

        StoPromotionPageItem.ViewType.ProductItem -> StoPromotionProductItemViewHolder(parent)
        else -> throw IllegalStateException("Unsupported view type: $viewType")
    }.also { viewHolder ->
        configuration.applyTo(viewHolder)
    }

    fun setIsPromotionAvailable(available: Boolean) {
        isPromotionAvailable = available
    }

    fun setOnPromotionHeaderClickListener(listener: PromotionDetailHeaderLayout.OnPromotionHeaderClickListener?) {
        promotionHeaderClickListener = listener
    }
}
