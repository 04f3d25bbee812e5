/*
 * Renders one store promotion as a header with title, tag and duration above a row of up to three
 * product slots, where a "watch more" card takes the first free slot or, if none is free, overlays
 * the last one. All slot views are inflated once in init and kept in productImages, so each bind
 * only toggles visibility and reloads images. bindViewHolder passes the promotion's products to
 * updateProductGrid, which first hides every slot and then re-shows those it fills, so nothing
 * from an earlier item survives a recycle. Store info is hidden at construction, which also sets
 * the title and tag margins.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemPromotionGridBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemPromotionGridItemBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProduct
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreGeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.math.roundToInt

/**
 * The private constructor takes an already inflated binding; adapters use the ViewGroup
 * constructor at the bottom.
 */
class ShpStorePromotionGridViewHolder private constructor(val binding: ShpEsstoreListitemPromotionGridBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * One binding per slot, in the same order the roots were added to productGridContainer; its
     * size equals MAX_CHILD_SIZE and updateProductGrid indexes it by product position.
     */
    private val productImages: MutableList<ShpEsstoreListitemPromotionGridItemBinding> = mutableListOf()

    init {
        setEnableStoreInfo(false)

        // Create promotion grid binding for promotion cards
        repeat(MAX_CHILD_SIZE) {
            val promotionGridItemBinding = ShpEsstoreListitemPromotionGridItemBinding.inflate(
                LayoutInflater.from(binding.productGridContainer.context),
                binding.productGridContainer, false
            )
            // INVISIBLE rather than GONE, so an unused slot still takes its share of the row.
            promotionGridItemBinding.root.visibility = View.INVISIBLE
            binding.productGridContainer.addView(promotionGridItemBinding.root)
            productImages.add(promotionGridItemBinding)
        }

        eventHub {
            // Registers the store info button and the whole grid container with the listing event
            // hub as click sources; individual slots are not registered separately.
            setClickableViews(binding.shpEsstoreStoreInfo.storeInfoButton, binding.productGridContainer)
        }
    }

    private fun setEnableStoreInfo(enable: Boolean) {
        with(binding) {
            storeInfoContainer.visibility = if (enable) View.VISIBLE else View.GONE
            (promotionTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                // With store info hidden, the title and tag get a 12 dp top margin instead of
                // sitting flush where the store info block would be.
                topMargin = if (enable) 0 else 12.getDp().roundToInt()
                promotionTitle.layoutParams = this
                val tagParams = promotionTag.layoutParams as ViewGroup.MarginLayoutParams
                tagParams.topMargin = if (enable) 0 else 12.getDp().roundToInt()
                promotionTag.layoutParams = tagParams
            }
        }
    }

    /**
     * With three slots: two products fill slots 0 and 1 and slot 2 becomes a plain "watch more"
     * card; one product fills slot 0, slot 1 becomes the card and slot 2 stays invisible; three or
     * more products fill all three and the card is laid over slot 2's image with a tinted icon; an
     * empty list leaves the row blank.
     */
    private fun updateProductGrid(products: List<ShpStoreProduct?>) {
        val maxChildSize = productImages.size
        // Set all the visibility to invisible firstly
        productImages.forEach { it.root.visibility = View.INVISIBLE }
        if (products.isEmpty()) return

        // Get the max displaying number of promotion cards depending on max child number and product list size
        val maxDisplayingCards = maxChildSize.coerceAtMost(products.size)

        // Setup products for the grid
        repeat(maxDisplayingCards) { index ->
            val thumbnailImage = productImages[index].promotionCardProductImg
            val thumbnailCard = productImages[index].promotionCardAction
            thumbnailImage.load(products[index]?.getLargeMainImage())
            // Hides any action card left visible on this recycled slot by an earlier bind.
            thumbnailCard.visibility = View.GONE
            thumbnailImage.visibility = View.VISIBLE
            productImages[index].root.visibility = View.VISIBLE
        }

        // Setup more product card for the grid
        val colorPrimary = itemView.context.getStyledAttrs().getColorRes(R.attr.shpIconBg)
        val colorAccent = binding.promotionDuration.context.getStyledAttrs().getColor(R.attr.shpTextFourth)
        // Here products.size is below maxChildSize, so it is the index of the first free slot.
        if (products.size < maxChildSize) {
            val index = products.size
            val thumbnailImage = productImages[index].promotionCardProductImg
            val thumbnailCard = productImages[index].promotionCardAction
            val moreText = productImages[index].promotionCardActionTxt
            val moreIcon = productImages[index].promotionCardActionImg

            with(thumbnailCard) {
                setBackgroundResource(colorPrimary)
                moreText.setTextColor(colorAccent)
                moreText.setText(R.string.shp_watch_more)
                moreIcon.clearColorFilter()
                visibility = View.VISIBLE
            }
            // The image is hidden but keeps its layout space, so the card sits where an image
            // would.
            thumbnailImage.visibility = View.INVISIBLE
            with(productImages[index]) { root.visibility = View.VISIBLE }
        } else {
            // No free slot remains, so the last product slot hosts the card while its image stays
            // loaded beneath it.
            val index = maxChildSize - 1
            val thumbnailCard = productImages[index].promotionCardAction
            val moreText = productImages[index].promotionCardActionTxt
            val moreIcon = productImages[index].promotionCardActionImg

            with(thumbnailCard) {
                setBackgroundResource(colorPrimary)
                moreText.setTextColor(colorAccent)
                moreText.setText(R.string.shp_watch_more)
                // Only this branch tints the icon; the other branch clears any filter this one may
                // have left on a recycled slot.
                moreIcon.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP)
                visibility = View.VISIBLE
            }
            with(productImages[index]) { root.visibility = View.VISIBLE }
        }
    }

    fun bindViewHolder(item: ShpStoreGeneralPromotionHavingProductsItem) {
        with(item) {
            // A null product list counts as empty, which leaves every slot invisible.
            updateProductGrid(promotion.product ?: emptyList())

            binding.promotionTitle.text = promotion.title
            binding.promotionDuration.text = ShpStringUtils.getDurationString(promotion.startTime, promotion.endTime)
            if (promotion.isCrossPromo) {
                binding.promotionTag.text = string(R.string.shp_store_product_item_cross_promotions_tag)
            } else {
                binding.promotionTag.text = string(R.string.shp_product_item_price_discount_activity)
            }
        }
    }

    companion object {
        private const val MAX_CHILD_SIZE = 3
    }

    /**
     * Inflates without attaching to the parent, so the RecyclerView adds the view itself.
     */
    constructor(parent: ViewGroup) : this(
        ShpEsstoreListitemPromotionGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
    )
}
