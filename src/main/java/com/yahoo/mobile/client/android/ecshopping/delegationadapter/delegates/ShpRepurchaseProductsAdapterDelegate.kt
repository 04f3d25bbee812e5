/*
 * Shows a row of repurchase products. The outer delegate creates a view holder that hosts a
 * horizontal nested RecyclerView, and that list has its own delegation adapter for product items
 * and a see-more item. Binding the outer row passes the model's product list to the inner adapter,
 * or hides the container when there are no products. The three add-to-cart listeners given to this
 * delegate are handed to the inner product item delegate. A private item decoration spaces the
 * inner items by view type, matching them against the same layout ids used to register the inner
 * delegates.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemRepurchaseProductsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpRepurchaseProductsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class ShpRepurchaseProductsAdapterDelegate(
    val addToCartViewClickListener: ShpAddToCartOnViewClickListener,
    val addToCartSpecChooserListener: ShpAddToCartSpecChooserListener,
    val addToCartNavigationListener: ShpAddToCartNavigationListener
) : ShpAdapterDelegate<ShpUiModel<*>, RecyclerView.ViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup) = RepurchaseProductsViewHolder(parent)

    /**
     * The casts throw ClassCastException if the adapter routes any other holder or model here, so
     * this delegate relies on the adapter dispatching by view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ShpUiModel<*>) {
        onBindViewHolder(
            holder = holder as RepurchaseProductsViewHolder,
            item = item as ShpRepurchaseProductsUiModel
        )
    }

    fun onBindViewHolder(holder: RepurchaseProductsViewHolder, item: ShpRepurchaseProductsUiModel) {
        holder.bind(item)
    }

    /**
     * Declared inner so that it can pass the enclosing delegate's listeners to the product item
     * delegate.
     */
    inner class RepurchaseProductsViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_repurchase_products, parent, false)
    ) {
        val binding = ShpListitemRepurchaseProductsBinding.bind(itemView)
        /**
         * Each holder owns its own inner adapter, so a recycled holder reuses it and only its data
         * is replaced on bind.
         */
        private val delegationAdapter = ShpDelegationAdapter().apply {
            // The layout id passed here is the key that RepurchaseItemDecoration compares against
            // the item view type.
            addAdapterDelegate(
                R.layout.shp_listitem_repurchase_product_item,
                ShpRepurchaseItemAdapterDelegate(
                    addToCartViewClickListener,
                    addToCartSpecChooserListener,
                    addToCartNavigationListener
                )
            )
            addAdapterDelegate(
                R.layout.shp_listitem_see_more,
                ShpSeeMoreAdapterDelegate()
            )
        }

        init {
            binding.recyclerView.apply {
                setHasFixedSize(true)
                // Added once at creation, because adding it in bind would stack decorations and
                // multiply the spacing on each rebind.
                addItemDecoration(RepurchaseItemDecoration())
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = delegationAdapter
            }

            // Hidden when the holder is created, and bind never shows it again, yet it is still
            // registered as clickable below.
            binding.watchAll.isVisible = false

            // Registers clicks on watchAll with the listing event hub and declares the inner list
            // as nested, through the listing library's config.
            config {
                eventHub.setClickableViews(
                    binding.watchAll
                )

                setNestedRecyclerViews(
                    listOf(binding.recyclerView)
                )
            }
        }

        /**
         * With products, the inner adapter gets the new list and the container is shown. Without
         * products, the container is hidden and the inner adapter keeps whatever data it had
         * before.
         */
        fun bind(model: ShpRepurchaseProductsUiModel) {
            if (model.hasProducts()) {
                delegationAdapter.setData(model.productUiModels)
                binding.container.isVisible = true
            } else {
                binding.container.isVisible = false
            }
        }
    }

    private class RepurchaseItemDecoration : RecyclerView.ItemDecoration() {
        private val space = pixelSize(R.dimen.shp_ds_title_spacing)
        private val seeMoreSpace = pixelSize(R.dimen.shp_material_design_key_line_16dp)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The cast assumes the LinearLayoutManager set in the holder's init; any other layout
            // manager makes this throw.
            val layoutManager = parent.layoutManager as LinearLayoutManager
            when (layoutManager.getItemViewType(view)) {
                R.layout.shp_listitem_repurchase_product_item -> {
                    // Every product item gets left spacing. Right spacing goes only to the child
                    // matched by the check below, so the gap between two items is a single space.
                    outRect.left = space
                    // Compares the adapter position with the number of currently attached
                    // children, not with the adapter's item count. For example, with 3 attached
                    // children, the item at adapter position 2 gets right spacing.
                    if (parent.getChildAdapterPosition(view) == layoutManager.childCount - 1) {
                        outRect.right = space
                    }
                }

                R.layout.shp_listitem_see_more -> {
                    // The see-more item uses the wider key-line spacing on both sides instead of
                    // the title spacing.
                    outRect.right = seeMoreSpace
                    outRect.left = seeMoreSpace
                }

                else -> {
                    // no-op
                }
            }
            // Top and bottom spacing apply to every view type, including ones that match no branch
            // above.
            outRect.bottom = space
            outRect.top = space
        }
    }
}
