/*
 * Renders a promotion card in a RecyclerView: an optional store header, a promotion title,
 * duration and tag, and a fixed row of three product image slots. The slots are inflated once in
 * init and reused; each bindTo fills the text fields and hands the product list to
 * updateProductGrid, which shows images and places a "see more" tile. The single tagSpec is kept
 * between binds, so each bind changes only its text and reassigns it to the tag view. The set*
 * methods return the holder so callers can chain them after construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPromotionGridBinding
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPromotionGridItemBinding
import com.yahoo.mobile.client.android.ecstore.listener.StoPromotionFeed
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoPromotionGridViewHolder(private val binding: StoItemPromotionGridBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        /**
         * Number of product slots built in init; updateProductGrid never shows more images than
         * this.
         */
        private const val PRODUCT_IMAGE_SIZE = 3
    }

    /**
     * Filled once in init with exactly PRODUCT_IMAGE_SIZE bindings, in the same order as the views
     * added to productGridContainer; updateProductGrid relies on index i here matching the i-th
     * slot on screen.
     */
    private val productImageBindings = arrayListOf<StoItemPromotionGridItemBinding>()
    /**
     * One hollow, small, orange tag style shared by all binds of this holder; each bindTo changes
     * only its text and then reassigns spec to the tag view.
     */
    private val tagSpec = Tag.SpecBuilder(itemView.context)
        .setStyle(Tag.TagStyle.STYLE_HOLLOW)
        .setSize(Tag.TagSize.SIZE_SMALL)
        .setTextColor(color(R.color.sto_marketing_orange))
        .build()

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches item views itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemPromotionGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    init {
        val layoutInflater = LayoutInflater.from(binding.productGridContainer.context)
        for (index in 0 until PRODUCT_IMAGE_SIZE) {
            val itemBinding = StoItemPromotionGridItemBinding.inflate(
                layoutInflater,
                binding.productGridContainer,
                false
            )
            // Slots start INVISIBLE rather than GONE so they keep their place in the grid before
            // any bind.
            itemBinding.root.visibility = View.INVISIBLE
            productImageBindings.add(itemBinding)
            binding.productGridContainer.addView(itemBinding.root)
        }
    }

    private fun updateProductGrid(products: List<ECProduct>?) {
        // Every slot is reset first so images and tiles from the previously bound item do not stay
        // visible after the holder is recycled.
        productImageBindings.forEach { itemBinding ->
            itemBinding.root.visibility = View.INVISIBLE
        }
        if (products.isNullOrEmpty()) {
            return
        }

        // Slot i shows product i, and slots past the end of the list stay invisible; with two
        // products, slots 0 and 1 show images and slot 2 stays hidden until the step below.
        productImageBindings.forEachIndexed { index, item ->
            products.getOrNull(index)?.let { product ->
                item.promotionCardProductImg.load(product.largeMainImage)
                item.promotionCardProductImg.visibility = View.VISIBLE
                item.promotionCardAction.visibility = View.GONE
                item.root.visibility = View.VISIBLE
            } ?: run {
                item.root.visibility = View.INVISIBLE
            }
        }

        // With three or more products, the last slot keeps its image and gets a translucent dark
        // overlay with white "see more" text and a white-tinted icon.
        if (products.size >= productImageBindings.size) {
            productImageBindings.last().run {
                promotionCardAction.setBackgroundColor(Color.parseColor("#4c000000"))
                promotionCardActionTxt.setTextColor(Color.WHITE)
                promotionCardActionTxt.setText(R.string.ecsuper_see_more)
                promotionCardActionImg.setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.SRC_ATOP
                )
                promotionCardAction.visibility = View.VISIBLE
                root.visibility = View.VISIBLE
            }
        } else {
            // should consider if number of valid products is less than grid size
            products.size.coerceAtMost(productImageBindings.size - 1).let { index ->
                productImageBindings.get(index).run {
                    // With fewer products than slots, the chosen index equals the product count,
                    // which is the first empty slot; for example, one product puts a grey "see
                    // more" tile in slot 1, with its icon hidden.
                    promotionCardAction.setBackgroundResource(R.color.sto_app_bg_grey)
                    promotionCardActionTxt.setTextColor(color(R.color.sto_icon_grey))
                    promotionCardActionTxt.setText(R.string.ecsuper_see_more)
                    promotionCardActionImg.clearColorFilter()
                    promotionCardAction.visibility = View.VISIBLE
                    promotionCardActionImg.visibility = View.INVISIBLE
                    root.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Binds a store feed entry; unlike the booth bindTo, it also fills the store header fields.
     */
    fun bindTo(feed: StoPromotionFeed) {
        binding.storeInfo.storeIcon.load(feed.storeIconUrl)
        binding.storeInfo.storeName.text = feed.storeName
        binding.storeInfo.storeRating.text = feed.storeAvgRating
        binding.storeInfo.updatedTime.text = itemView.context.getString(
            R.string.sto_store_feeds_new_promotion,
            feed.relativeUpdateTime
        )
        updateProductGrid(feed.products)
        binding.promotionTitle.text = feed.promotionTitle
        binding.promotionDuration.text = feed.promotionDuration

        // Checked in order, so the amount flag takes precedence over the price flag, and any other
        // case gets the generic promotion label.
        tagSpec.setText(when {
            feed.isAmountActivity -> string(R.string.sto_amount_unit_constrain)
            feed.isPriceActivity -> string(R.string.sto_price_constrain)
            else -> string(R.string.sto_price_promotion)
        })
        binding.promotionTag.spec = tagSpec
    }

    /**
     * Shows or hides the store header; when it is hidden, the title and tag get a 12dp top margin
     * in place of the missing block.
     */
    fun setEnableStoreInfo(enable: Boolean) = also { _ ->
        binding.storeInfoContainer.visibility = if (enable) View.VISIBLE else View.GONE

        binding.promotionTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (enable) 0 else 12.dpInt
        }

        binding.promotionTag.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = if (enable) 0 else 12.dpInt
        }
    }

    /**
     * Enabling registers the root view with the event hub; disabling only clears the root's click
     * listener.
     */
    fun setItemViewClickable(enable: Boolean) = also { _ ->
        binding.root.let { view ->
            if (enable) {
                eventHub { setClickableViews(view) }
            } else {
                view.setOnClickListener(null)
            }
        }
    }

    /**
     * Same enable and disable pattern as setItemViewClickable, applied to the product grid
     * container.
     */
    fun setProductGridClickable(enable: Boolean) = also { _ ->
        binding.productGridContainer.let { view ->
            if (enable) {
                eventHub { setClickableViews(view) }
            } else {
                view.setOnClickListener(null)
            }
        }
    }

    /**
     * Same pattern again, applied to the store info block.
     */
    fun setStoreInfoClickable(enable: Boolean) = also { _ ->
        binding.storeInfo.root.let { view ->
            if (enable) {
                eventHub { setClickableViews(view) }
            } else {
                view.setOnClickListener(null)
            }
        }
    }

    /**
     * Binds a booth promotion; it leaves the store header untouched and builds the duration text
     * from the start and end times.
     */
    fun bindTo(promotion: StoBoothPromotionItem.GeneralPromotionHavingProductsItem) {
        updateProductGrid(promotion.promotion.products)
        binding.promotionTitle.text = promotion.promotion.title
        binding.promotionDuration.text = ECSuperTimeUtils.getDurationString(
            promotion.promotion.startTime,
            promotion.promotion.endTime
        )

        // Cross promotion is checked before the amount and price flags, so it wins when more than
        // one is set.
        tagSpec.setText(when {
            promotion.promotion.isCrossPromo -> string(R.string.sto_product_item_cross_promotions_tag)
            promotion.promotion.isAmountActivity -> string(R.string.sto_amount_unit_constrain)
            promotion.promotion.isPriceActivity -> string(R.string.sto_price_constrain)
            else -> string(R.string.sto_price_promotion)
        })
        binding.promotionTag.spec = tagSpec
    }

    fun isClickOnProductGrid(viewId: Int): Boolean {
        return viewId == binding.productGridContainer.id
    }

    fun isClickOnStoreInfo(viewId: Int): Boolean {
        return viewId == binding.storeInfo.root.id
    }
}
