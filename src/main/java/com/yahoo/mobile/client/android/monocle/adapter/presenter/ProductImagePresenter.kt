/*
 * Applies a ProductImagePresentSpec to item views: the scale type, the blur flag, the images and
 * the top-right view. The public bindTo for a holder chooses by holder type. A grid holder gets
 * its horizontal image carousel filled, and a list holder gets the product's default image loaded
 * into its single image view. After that, the top-right view is bound for every holder. Other
 * holder types get only the top-right binding.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageAdapter
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCListItemViewHolder
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView
import com.yahoo.mobile.client.android.monocle.view.utils.PreCachingLayoutManager

class ProductImagePresenter(private val spec: ProductImagePresentSpec) {

    /**
     * Bind the image on an [MNCItemViewHolder]
     */
    fun bindTo(holder: MNCItemViewHolder) {
        when (holder) {
            is MNCGridItemViewHolder -> bindTo(holder)
            is MNCListItemViewHolder -> bindTo(holder.imageView)
        }
        val topRightViewFactory = spec.topRightViewFactory
        val topRightView = holder.customButtonContainer
        // Binding is skipped unless a factory exists and the container already has a child. This
        // method never creates or adds the view itself.
        if (topRightViewFactory != null && topRightView != null && topRightView.childCount > 0) {
            // Top right view is the first child of the container.
            val firstChild = topRightView.getChildAt(0)
            topRightViewFactory.bindView(firstChild, spec.product)
        }
    }

    fun bindTo(imageView: MNCUriImageView) {
        imageView.setScaleType(spec.scaleType)
        imageView.shouldBlurImage = spec.shouldBlurImage
        imageView.loadImage(spec.product.getDefaultImageUrl())
    }

    private fun bindTo(holder: MNCGridItemViewHolder): MNCGridItemViewHolder {
        val imageRecyclerView = holder.imageRecyclerView

        // The cast throws if the recycler view has no adapter or has an adapter of another type.
        val imageAdapter = imageRecyclerView.adapter as MNCProductImageAdapter

        // These settings are set before the posted block calls setData, so the data is loaded with
        // the new limit and blur flag.
        imageAdapter
                .apply {
                    scaleType = spec.scaleType
                    imageLimit = spec.imageLimit
                    shouldBlurImage = spec.shouldBlurImage
                }

        // The post runs later from the view's message queue, after the layout manager chosen below
        // is in place.
        imageRecyclerView.post {
            imageAdapter.setData(spec.product)
            // The indicator shows only for two or more items. Zero or one item, or no adapter,
            // makes it INVISIBLE, so its space is kept.
            holder.imageIndicator.visibility = if (holder.imageRecyclerView.adapter?.itemCount ?: 0 > 1) View.VISIBLE else View.INVISIBLE
        }

        // Either preload extra images for ads or use a plain horizontal layout
        if (spec.preloadForAds) {
            // For ads, 6 item views are cached and the extra layout space is 6 item widths, for
            // example 1800 px for a 300 px item, so off-screen images are laid out early. An item
            // that has not been measured has width 0 and adds no extra space.
            imageRecyclerView.setItemViewCacheSize(6)
            val layoutManager = PreCachingLayoutManager(holder.itemView.context)
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            layoutManager.setExtraLayoutSpace(holder.itemView.getWidth() * 6)
            imageRecyclerView.setLayoutManager(layoutManager)
        } else {
            // Without preloading, a plain horizontal layout that is not reversed is used, with a
            // cache of 2 views.
            imageRecyclerView.setItemViewCacheSize(2)
            imageRecyclerView.setLayoutManager(LinearLayoutManager(
                    imageRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false))
        }
        return holder
    }


}
