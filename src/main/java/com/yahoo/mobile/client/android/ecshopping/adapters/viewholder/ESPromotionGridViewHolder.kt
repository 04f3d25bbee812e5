/*
 * Shows one store promotion card in a RecyclerView, with a title, a duration, a promotion tag and
 * a grid of up to three product slots. The slot bindings are inflated once in the constructor and
 * kept in productImages for the life of the holder. Each bind therefore only changes the
 * visibility and content of those slots. updateProductGrid hides every slot, shows the product
 * images, then adds a WATCH MORE action, either in the first free slot or over the last product.
 * setEnableStoreInfo is called on its own to show or hide the store header and adjust the margins.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemPromotionGridBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreListitemPromotionGridItemBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProduct
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.GeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

open class ESPromotionGridViewHolder private constructor(val binding: ShpEsstoreListitemPromotionGridBinding) : RecyclerView.ViewHolder(
    binding.root) {

    constructor(parent: ViewGroup) : this(
        ShpEsstoreListitemPromotionGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    companion object {
        // Sets the number of grid slots; productImages and the loops in updateProductGrid are
        // bounded by it.
        private const val MAX_CHILD_SIZE = 3
    }

    /**
     * Unused slots are set to INVISIBLE rather than GONE, so they keep their space in the
     * container.
     */
    private val productImages = Array<ShpEsstoreListitemPromotionGridItemBinding?>(MAX_CHILD_SIZE) {
        ShpEsstoreListitemPromotionGridItemBinding.inflate(
            LayoutInflater.from(binding.productGridContainer.context),
            binding.productGridContainer,
            false
        ).apply {
            root.visibility = View.INVISIBLE
            binding.productGridContainer.addView(root)
        }
    }

    init {
        // Registers the store info button and the whole grid container as clickable views for this
        // holder through eventHub.
        eventHub(this@ESPromotionGridViewHolder) {
            setClickableViews(
                arrayOf(
                    binding.shpEsstoreStoreInfo.storeInfoButton,
                    binding.productGridContainer
                )
            )
        }
    }

    private fun updateProductGrid(productList: List<ESProduct?>?) {
        val size = productImages.size
        // Every slot is reset first, because a recycled holder may still show the previous
        // promotion's slots.
        for (i in 0 until size) {
            productImages[i]?.root?.visibility = View.INVISIBLE
        }
        // A null or empty list leaves all slots hidden and adds no WATCH MORE action.
        if (productList.isNullOrEmpty()) return
        // Show the product images, up to the max child size.
        for (i in 0 until MAX_CHILD_SIZE.coerceAtMost(productList.size)) {
            val productImg = productImages[i]?.promotionCardProductImg ?: continue
            val actionLayout = productImages[i]?.promotionCardAction ?: continue
            val product = productList[i]
            productImg.load(product?.largeMainImage)
            // The action overlay is hidden on every product slot here; only the WATCH MORE step
            // below turns one back on.
            actionLayout.visibility = View.GONE
            productImg.visibility = View.VISIBLE
            productImages[i]?.root?.visibility = View.VISIBLE
        }
        val bgColorId =
            getStyledAttrs(itemView.context).getColorRes(R.attr.shpIconBg)
        val textColor =
            getStyledAttrs(binding.promotionDuration.context).getColor(R.attr.shpTextFourth)
        // Added WATCH MORE to product grid
        val lastIndex = productList.size.coerceAtMost(size) - 1
        // With 2 products, slots 0 and 1 show images and slot 2 becomes WATCH MORE with its image
        // hidden. With 3 or more products, the else branch places the action over slot 2.
        if (productList.size < size) {
            // Case 1, product list size < 3, put WATCH MORE at  the end
            val productImg =
                productImages[productList.size]?.promotionCardProductImg
            val actionLayout = productImages[productList.size]?.promotionCardAction
            val actionText = productImages[productList.size]?.promotionCardActionTxt
            val actionImg = productImages[productList.size]?.promotionCardActionImg
            actionLayout?.setBackgroundResource(bgColorId)
            actionText?.setTextColor(textColor)
            actionText?.setText(R.string.shp_watch_more)
            // Removes any tint that an earlier bind of this slot may have set in the else branch.
            actionImg?.clearColorFilter()
            actionLayout?.visibility = View.VISIBLE
            productImg?.visibility = View.INVISIBLE
            productImages[productList.size]?.root?.visibility = View.VISIBLE
        } else {
            // Case 2, product list size == 3, one pos for WATCH MORE
            val lastActionLayout =
                productImages[lastIndex]?.promotionCardAction
            val lastActionText = productImages[lastIndex]?.promotionCardActionTxt
            val lastActionImg = productImages[lastIndex]?.promotionCardActionImg
            lastActionLayout?.setBackgroundResource(bgColorId)
            lastActionText?.setTextColor(textColor)
            lastActionText?.setText(R.string.shp_watch_more)
            // Here the action sits over a product image, so its icon is tinted with the same
            // colour as the text.
            lastActionImg?.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
            lastActionLayout?.visibility = View.VISIBLE
            // Product image would be shown in else-case.
            productImages[lastIndex]?.root?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("DiscouragedApi")
    fun bindViewHolder(item: GeneralPromotionHavingProductsItem) {
        updateProductGrid(item.promotion.product)
        binding.promotionTitle.setText(item.promotion.title)
        // The duration text is built by ShpStringUtils from the promotion's start time and end
        // time.
        binding.promotionDuration.setText(
            ShpStringUtils.getDurationString(
                item.promotion.startTime,
                item.promotion.endTime
            )
        )
        // Cross-store promotions get the cross-promotion tag; all others get the price discount
        // tag.
        if (item.promotion.isCrossPromo) {
            binding.promotionTag.setText((string(R.string.shp_store_product_item_cross_promotions_tag)))
        } else {
            binding.promotionTag.setText(string(R.string.shp_product_item_price_discount_activity))
        }
    }

    fun setEnableStoreInfo(enableStoreInfo: Boolean) {
        // The header is hidden with GONE, so the title and the tag get a 12dp top margin instead;
        // when the header is shown, the margin is 0.
        binding.storeInfoContainer.visibility = if (enableStoreInfo) View.VISIBLE else View.GONE
        (binding.promotionTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lp ->
            lp.topMargin = ViewUtils.dpToPx(if (enableStoreInfo) 0f else 12f)
            binding.promotionTitle.layoutParams = lp
            (binding.promotionTag.layoutParams as ViewGroup.MarginLayoutParams).also { lpTag ->
                lpTag.topMargin = ViewUtils.dpToPx(if (enableStoreInfo) 0f else 12f)
                binding.promotionTag.layoutParams = lpTag
            }
        }
    }
}
