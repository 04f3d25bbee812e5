/*
 * Renders a repurchase-products section row that holds a horizontal, nested RecyclerView of
 * product cards followed by a watch-more card. The delegate only casts and forwards; the inner
 * view holder inflates the section layout, builds a DelegationAdapter with the two card delegates,
 * and wires it to the nested list once in init. bind() then only swaps the adapter data or hides
 * the container. The add-to-cart listeners passed to the delegate are shared by every product card
 * in every section row, which is why the view holder is an inner class.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemRepurchaseProductsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartNavigationListener as AddToCartNavigationListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartOnViewClickListener as AddToCartOnViewClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartSpecChooserListener as AddToCartSpecChooserListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.RepurchaseProductsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

/**
 * A delegate that holds the layout for repurchase products section.
 */
internal class RepurchaseProductsAdapterDelegate(
    val addToCartViewClickListener: AddToCartOnViewClickListener,
    val addToCartSpecChooserListener: AddToCartSpecChooserListener,
    val addToCartNavigationListener: AddToCartNavigationListener
) : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: UIModel<*>
    ) {
        // The casts throw ClassCastException if the adapter routes a different holder or model
        // type here, so this delegate must only be registered for RepurchaseProductsUiModel items.
        onBindViewHolder(holder as RepurchaseProductsViewHolder, item as RepurchaseProductsUiModel)
    }

    fun onBindViewHolder(
        holder: RepurchaseProductsViewHolder,
        item: RepurchaseProductsUiModel
    ) {
        holder.bind(item)
    }

    /**
     * Each call inflates a fresh section layout and builds a new nested adapter for it.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
        RepurchaseProductsViewHolder(parent)

    /**
     * Inner so the nested product delegate can reach the outer delegate's three add-to-cart
     * listeners.
     */
    inner class RepurchaseProductsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_repurchase_products, parent, false
            )
        ) {

        internal val binding: ShpListitemRepurchaseProductsBinding = ShpListitemRepurchaseProductsBinding.bind(itemView)

        // The layout ids double as view types, and RepurchaseItemDecoration switches on those same
        // ids to choose margins.
        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(
                R.layout.shp_listitem_repurchase_product_item,
                RepurchaseItemAdapterDelegate(
                    addToCartViewClickListener,
                    addToCartSpecChooserListener,
                    addToCartNavigationListener
                )
            )
            addAdapterDelegate(
                R.layout.shp_listitem_watch_more,
                WatchMoreAdapterDelegate()
            )
        }

        init {
            binding.recyclerView.let { recyclerView ->
                recyclerView.setHasFixedSize(true)
                recyclerView.addItemDecoration(RepurchaseItemDecoration(recyclerView.context))
                // Horizontal, not reversed, so cards scroll left to right in model order.
                recyclerView.layoutManager = LinearLayoutManager(
                    recyclerView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                recyclerView.adapter = delegationAdapter
            }

            // Starts hidden and bind never changes it, so the watch-all view stays invisible even
            // though it is registered as clickable below.
            binding.watchAll.isVisible = false

            // Configure clickable views and nested recyclerview
            config {
                eventHub.setClickableViews(binding.watchAll)
                // Registers the inner list as nested so the listing config treats its scrolling
                // separately from the outer list.
                nestedRecyclerViews = listOf(binding.recyclerView)
            }
        }

        fun bind(model: RepurchaseProductsUiModel) {

            // When there are no products the container is hidden and setData is skipped, so a
            // recycled holder keeps its previous nested items off screen.
            if (model.hasProducts()) {
                delegationAdapter.setData(model.productUiModels)
                binding.container.isVisible = true
            } else {
                binding.container.isVisible = false
            }
        }
    }

    /**
     * Item decoration for repurchased items to set their margins.
     */
    private class RepurchaseItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

        /**
         * Gap used between product cards and above and below every card.
         */
        private val space = context.resources.getDimensionPixelSize(R.dimen.shp_ds_item_spacing)
        private val watchMoreSpace = context.resources.getDimensionPixelSize(
            R.dimen.shp_material_design_key_line_16dp
        )

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The cast assumes the LinearLayoutManager set in init; any other manager throws here.
            val layoutManager = parent.layoutManager as LinearLayoutManager

            // Cards of any other view type get no left or right offset and only the vertical gaps
            // below.
            when (layoutManager.getItemViewType(view)) {
                R.layout.shp_listitem_repurchase_product_item -> {
                    outRect.left = space

                    // Adds a trailing gap only when the adapter position equals the attached child
                    // count minus one; for example, with 5 children attached, position 4 gets
                    // space on both sides.
                    if (parent.getChildAdapterPosition(view) == layoutManager.childCount - 1) {
                        outRect.right = space
                    }
                }
                // The watch-more card uses the wider key-line space on both sides instead of the
                // card gap.
                R.layout.shp_listitem_watch_more -> {
                    outRect.left = watchMoreSpace
                    outRect.right = watchMoreSpace
                }
            }

            // Applied after the switch, so every item type gets the same top and bottom spacing.
            outRect.top = space
            outRect.bottom = space
        }
    }
}
