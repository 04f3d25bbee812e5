/*
 * Binds a theme card in the mini detail list: a head product at the top and its sub products in a
 * two-column nested grid. The constructor builds the grid's layout manager, spacing and adapter
 * once. Each bind fills the head product's fields and submits the sub product list to that same
 * adapter. Outside night mode, the loaded head image also sets the background colors of the card
 * and the category container.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail.viewholder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemMiniDetailThemeBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.GridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.adapter.MiniDetailThemeProductAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.minidetail.uimodel.MiniDetailUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils as BitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.SystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt

internal class MiniDetailThemeViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_mini_detail_theme, parent, false)
) {
    private val binding = ShpListitemMiniDetailThemeBinding.bind(itemView)
    private val adapter = MiniDetailThemeProductAdapter()
    /**
     * Derives a pair of colors from the loaded head bitmap: the first goes to the outer card and
     * the second to the category container. The start and failure callbacks leave the colors as
     * they are.
     */
    private val imageLoadingStatusListener = object : ECSuperImageLoader.ImageLoadingStatusListener {
        override fun onLoadStarted(placeHolder: Drawable?) { }

        override fun onResourceReady(loadedImage: Bitmap?) {
            val colors = BitmapUtils.getMiniDetailThemeColors(loadedImage)
            binding.root.setCardBackgroundColor(colors.first)
            binding.categoryContainer.setCardBackgroundColor(colors.second)
        }

        override fun onLoadFailed(errorPlaceHolder: Drawable?) { }
    }

    init {
        // 12 dp converted to whole pixels for the grid spacing.
        val numberOfSpaces = 12.dpInt
        val itemDecoration = GridSpacingItemDecoration(SPAN_COUNT, numberOfSpaces, true, 0)
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = this@MiniDetailThemeViewHolder.adapter
            addItemDecoration(itemDecoration)
        }

        // The listener is attached only outside night mode, so in night mode the bitmap-derived
        // colors are never applied.
        if (!SystemUiUtils.isNightModeActive(itemView.context))
            binding.headImage.setImageLoadingStatusListener(imageLoadingStatusListener)

        // Registers the inner grid with the listing config as a nested RecyclerView of the outer
        // list.
        config { setNestedRecyclerViews(listOf(binding.recyclerView)) }
        // The head area and the favorite toggle are registered once here, so bind does not need to
        // rewire clicks on recycled holders.
        eventHub { setClickableViews(binding.headLayer, binding.favorite) }
    }

    fun bind(uiModel: MiniDetailUiModel.Theme) {
        val headProduct = uiModel.headProduct
        binding.headImage.load(headProduct.imageUrl)
        binding.headTitle.text = headProduct.title
        binding.price.text = ShpStringUtils.getPrice(headProduct.price)
        binding.favorite.isChecked = uiModel.headProduct.isLiked

        // Unlike the product row, GONE removes the strikeout view's space when there is no old
        // price.
        if (uiModel.headProduct.strikethroughPrice != null) {
            binding.strikeoutPrice.visibility = View.VISIBLE
            binding.strikeoutPrice.text = headProduct.strikethroughPrice
        } else {
            binding.strikeoutPrice.visibility = View.GONE
        }

        // The adapter created in the constructor is reused, so a recycled holder only swaps in the
        // new sub product list.
        adapter.submitList(uiModel.subProducts)
    }

    companion object {
        /**
         * Shared by the layout manager and the spacing decoration, so the column count and the
         * spacing stay in step.
         */
        private const val SPAN_COUNT = 2
    }
}
