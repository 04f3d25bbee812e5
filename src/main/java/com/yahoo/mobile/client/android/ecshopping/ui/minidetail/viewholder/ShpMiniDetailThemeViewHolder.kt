/*
 * Shows a theme card: a large head product with price, favorite toggle and optional old price,
 * above a two-column grid of sub-products drawn by a nested adapter. init sets up the grid once
 * per holder. Outside night mode, it also hooks a listener that tints the card and category
 * container with colors taken from the loaded head image. bind then fills the head views and hands
 * the sub-product list to the holder's adapter, so each rebind replaces the grid's list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMiniDetailThemeBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.ShpMiniDetailThemeProductAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.ShpMiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ShpMiniDetailThemeViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.shp_listitem_mini_detail_theme,
            parent,
            false
        )
    ) {

    private val binding = ShpListitemMiniDetailThemeBinding.bind(itemView)
    /**
     * One adapter per holder, reused across binds; submitList in bind swaps its contents.
     */
    private val adapter = ShpMiniDetailThemeProductAdapter()

    private val imageLoadingStatusListener: ECSuperImageLoader.ImageLoadingStatusListener =
        object : ECSuperImageLoader.ImageLoadingStatusListener {
            override fun onResourceReady(resource: Bitmap?) {
                // The returned pair's first color goes to the outer card and its second to the
                // category container; resource may be null here.
                ShpBitmapUtils.getMiniDetailThemeColors(resource).apply {
                    binding.root.setCardBackgroundColor(this.first)
                    binding.categoryContainer.setCardBackgroundColor(this.second)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // no-op
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                // no-op
            }
        }

    init {
        // Adds 12 dp of spacing between cells across SPAN_COUNT columns, including the outer
        // edges.
        val gridSpacingItemDecoration =
            ShpGridSpacingItemDecoration(
                SPAN_COUNT,
                ShpGridSpacing.withSpace(getDpInt(12)),
                includeEdge = true,
                0
            )
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(itemView.context, SPAN_COUNT)
            adapter = this@ShpMiniDetailThemeViewHolder.adapter
            addItemDecoration(gridSpacingItemDecoration)
        }
        // The listener is attached only in day mode, so in night mode the cards keep the colors
        // set by their layout.
        if (!ShpSystemUiUtils.isNightModeActive(itemView.context)) {
            binding.headImage.setImageLoadingStatusListener(imageLoadingStatusListener)
        }

        config {
            setNestedRecyclerViews(listOf(binding.recyclerView))
        }

        // Only the head area and the favorite toggle are registered here, not the grid cells.
        eventHub {
            setClickableViews(binding.headLayer, binding.favorite)
        }
    }

    fun bind(uiModel: ShpMiniDetailUiModel.Theme) {
        val headProduct = uiModel.headProduct
        binding.headImage.load(headProduct.imageUrl)
        binding.headTitle.text = headProduct.title
        binding.price.text = ShpStringUtils.getPrice(headProduct.price)

        binding.favorite.isChecked = uiModel.headProduct.isLiked

        if (uiModel.headProduct.strikethroughPrice != null) {
            binding.strikeoutPrice.isVisible = true
            binding.strikeoutPrice.text = headProduct.strikethroughPrice
        } else {
            // A missing old price removes the view from layout, rather than keeping its space as
            // the product holder does.
            binding.strikeoutPrice.isVisible = false
        }

        // Replaces the grid's contents with this theme's sub-products; this is needed because the
        // holder and its adapter are reused across themes.
        adapter.submitList(uiModel.subProducts)
    }

    companion object {
        private const val SPAN_COUNT = 2
    }
}
