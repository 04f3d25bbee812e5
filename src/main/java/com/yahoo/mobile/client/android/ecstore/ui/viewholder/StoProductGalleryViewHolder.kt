/*
 * Wraps a ProductGalleryLayout as a RecyclerView row and forwards binding, listener setup and
 * reads of the current image and player controller to that layout. In init, config installs a
 * StoViewHolderStateCallback that is given the layout's own state callback through
 * keepCustomState. Each getter reads the layout on every access rather than caching a value. The
 * two listener setters return the holder so calls can be chained after construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductGalleryBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnViewPagerScrollingListener
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.ui.ProductGalleryLayout
import com.yahoo.mobile.client.android.ecstore.ui.youtube.StoYoutubePlayerController
import com.yahoo.mobile.client.android.ecstore.util.StoViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config

/**
 * A [RecyclerView.ViewHolder] that contains a [ProductGalleryLayout]
 */
class StoProductGalleryViewHolder(
    private val binding: StoItemProductGalleryBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemProductGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    init {
        config {
            stateCallback = StoViewHolderStateCallback().apply {
                // Hands the gallery layout's own state callback to the holder-level callback.
                keepCustomState(binding.productGalleryLayout.stateCallback)
            }
        }
    }

    fun bindTo(product: ItemPageProduct?) {
        // A null product is passed on to the layout unchanged; this holder does no checking.
        binding.productGalleryLayout.updateItemPageProduct(product)
    }

    val currentImageUrl: String?
        get() = binding.productGalleryLayout.currentImageUrl

    internal val playerController: StoYoutubePlayerController?
        get() = binding.productGalleryLayout.playerController

    fun setOnProductGalleryEventListener(listener: ProductGalleryLayout.OnProductGalleryEventListener?): StoProductGalleryViewHolder {
        binding.productGalleryLayout.setOnProductGalleryEventListener(listener)
        return this
    }

    fun setOnViewPagerScrollingListener(listener: OnViewPagerScrollingListener?): StoProductGalleryViewHolder {
        binding.productGalleryLayout.setOnViewPagerScrollingListener(listener)
        return this
    }

    /**
     * Delegates to the layout.
     */
    fun showProductDetailShortcutReminder() {
        binding.productGalleryLayout.showProductDetailShortcutReminder()
    }
}
