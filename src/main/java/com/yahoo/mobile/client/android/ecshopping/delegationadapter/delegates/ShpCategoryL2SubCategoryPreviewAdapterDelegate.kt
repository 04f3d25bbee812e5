/*
 * Renders a sub-category preview card with a header image, a title and up to three product slots.
 * Once per holder, the watch-all header and the three product roots are registered as clickable
 * with the event hub. Each bind loads the header image and sets its title. When the bitmap
 * arrives, a colour is taken from it and used to tint the header background. The first products
 * fill the fixed slots in order; unused slots are hidden.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryPreviewBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemCategoryL2SubCateogryPreviewProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryPreviewProductUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryL2SubCategoryPreviewUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.ECSuperImageLoader
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class ShpCategoryL2SubCategoryPreviewAdapterDelegate :
    ShpAdapterDelegate<ShpCategoryL2SubCategoryPreviewUiModel, ShpCategoryL2SubCategoryPreviewAdapterDelegate.L2SubCategoryPreviewViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup) =
        L2SubCategoryPreviewViewHolder(parent)

    override fun onBindViewHolder(
        holder: L2SubCategoryPreviewViewHolder,
        item: ShpCategoryL2SubCategoryPreviewUiModel
    ) = run {
        holder.bind(item)
    }

    /**
     * Not inner, because the holder needs no state from the delegate.
     */
    class L2SubCategoryPreviewViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_category_l2_sub_cateogry_preview, parent, false)
    ) {
        private val binding: ShpListitemCategoryL2SubCateogryPreviewBinding =
            ShpListitemCategoryL2SubCateogryPreviewBinding.bind(this.itemView)
        /**
         * Exactly three slots in display order. Products beyond the third are never shown.
         */
        private val productViewBindings: Array<ShpListitemCategoryL2SubCateogryPreviewProductBinding> =
            arrayOf(binding.product1, binding.product2, binding.product3)

        init {
            eventHub {
                setClickableViews(
                    binding.headerWatchAll,
                    binding.product1.root,
                    binding.product2.root,
                    binding.product3.root
                )
            }
        }

        fun bind(subCategoryPreviewUiModel: ShpCategoryL2SubCategoryPreviewUiModel?) {
            if (subCategoryPreviewUiModel != null && subCategoryPreviewUiModel.isValid()) {
                // The listener is set before load so it is in place when the bitmap is delivered.
                // Each bind replaces the previous listener, so only the current model's image
                // tints the header.
                binding.headerImage.setImageLoadingStatusListener(object : ECSuperImageLoader.ImageLoadingStatusListener {
                    // Nothing happens on start or failure, so after a failed load the header
                    // background keeps whatever tint it last had.
                    override fun onLoadStarted(placeholder: Drawable?) = Unit

                    override fun onResourceReady(resource: Bitmap?) {
                        // tint header background color
                        val themeColor = ShpBitmapUtils.getThemeColor(resource)
                        // Tints the existing background drawable of headerBg with the colour taken
                        // from the loaded bitmap.
                        ShpDrawableUtils.tintWithColor(binding.headerBg.background, themeColor)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) = Unit
                })
                binding.headerImage.load(subCategoryPreviewUiModel.image)
                binding.headerTitle.text = subCategoryPreviewUiModel.title

                // bind product items
                productViewBindings.forEachIndexed { index, productBinding ->
                    // binding product view one-by-one;
                    // if product info is absent, set the root view invisible
                    if (index < subCategoryPreviewUiModel.products.size) {
                        // With two products, indices 0 and 1 take this branch and slot 2 goes to
                        // the else branch. The cast throws if a products entry is some other type.
                        val previewProduct =
                            subCategoryPreviewUiModel.products[index] as ShpCategoryL2SubCategoryPreviewProductUiModel
                        productBinding.image.load(previewProduct.image)
                        productBinding.title.text = previewProduct.title
                        // A missing subtitle becomes an empty string, which clears any text left
                        // from a previous bind.
                        productBinding.promotionText.text = previewProduct.subTitle ?: ""
                        productBinding.currentPrice.text = previewProduct.currentPrice
                        productBinding.marketPrice.text = previewProduct.marketPrice
                        // Set explicitly because a recycled holder may have hidden this slot for
                        // an earlier model.
                        productBinding.root.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE keeps the slot's space, so the remaining slots do not shift
                        // position when fewer than three products exist.
                        productBinding.root.visibility = View.INVISIBLE
                    }
                }
            }
        }

    }
}
