/*
 * Renders flash-sale product rows for a delegation-based RecyclerView adapter. onCreateViewHolder
 * builds a FlashSaleProductViewHolder, which inflates its binding and sets throttled click
 * handlers once. onBindViewHolder then hands each FlashSaleProduct to bind. Row taps and
 * action-button taps both reach the OnFlashSaleItemClickListener as the holder's
 * bindingAdapterPosition at click time, so the listener looks up the item itself. bind overwrites
 * or resets every conditional view state because holders are reused across products.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlashSaleProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnFlashSaleItemClickListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class FlashSaleProductAdapterDelegate(
    private val listener: OnFlashSaleItemClickListener,
) : AdapterDelegate<FlashSaleProduct, FlashSaleProductAdapterDelegate.FlashSaleProductViewHolder> {

    /**
     * The private constructor takes a ready binding. Callers use the secondary constructor, which
     * inflates the layout against parent without attaching it and leaves RecyclerView to add the
     * view.
     */
    class FlashSaleProductViewHolder private constructor(
        private val binding: ShpListitemFlashSaleProductBinding,
        listener: OnFlashSaleItemClickListener
    ) :
        RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup, listener: OnFlashSaleItemClickListener) : this(
            ShpListitemFlashSaleProductBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            listener
        )

        /**
         * Handlers are set once per holder rather than on each bind, so they read the position
         * when clicked instead of capturing a product.
         */
        init {
            itemView.throttle.setOnClickListener {
                listener.onFlashSaleItemClick(bindingAdapterPosition)
            }
            binding.actionView.throttle.setOnClickListener {
                listener.onFlashSaleItemActionClick(bindingAdapterPosition)
            }
            ViewUtils.expandTouchArea(binding.actionView)
        }

        private fun createDiscountTextWithIcon(context: Context, discount: String): CharSequence {
            // The leading placeholder character is covered by the thunder icon span.
            val spannableBuilder = SpannableStringBuilder("  ").append(discount)

            // A drawable is resolved on each call and tinted with the shpTextFourth theme color
            // taken from the given context.
            val thunderDrawable = R.drawable.shp_ic_flash_sale_thunder.drawable()
            thunderDrawable.setTint(context.styledAttrs.getColor(R.attr.shpTextFourth))
            // ImageSpan sizes itself from the drawable's bounds, so they are set to the intrinsic
            // size; unset bounds would draw an empty icon.
            thunderDrawable.setBounds(0, 0, thunderDrawable.intrinsicWidth, thunderDrawable.intrinsicHeight)
            // The span covers only index 0, so the second space stays as a gap; for discount "50%"
            // the text is "  50%" with the icon drawn over its first character.
            spannableBuilder.setSpan(
                ImageSpan(thunderDrawable, ImageSpan.ALIGN_BASELINE),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            return spannableBuilder
        }

        fun bind(product: FlashSaleProduct?) {
            // A null product returns early and leaves whatever the holder showed last.
            product ?: return
            binding.productImage.load(product.imageUrl)
            binding.productDiscountTag.text = createDiscountTextWithIcon(binding.productDiscountTag.context, product.discountInfo)

            // Null or empty promotion text hides the view with isVisible = false, which removes it
            // from the layout.
            if (!product.promotionText.isNullOrEmpty()) {
                binding.promotionText.text = product.promotionText
                binding.promotionText.isVisible = true
            } else {
                binding.promotionText.isVisible = false
            }
            binding.productTitle.text = product.title
            binding.productCurrentPrice.text = product.flashSalePrice
            binding.productMarketPrice.text = product.marketPrice

            // Unlike the promotion text, a hidden progress bar uses isInvisible, so it still takes
            // its space in the layout.
            if (product.isSaleProgressShown) {
                binding.saleProgressBar.text = product.saleProgressInfo
                binding.saleProgressBar.setProgress(product.saleProgressPercentage)
                binding.saleProgressBar.isVisible = true
            } else {
                binding.saleProgressBar.isInvisible = true
            }

            binding.actionView.apply {
                // Only the NOT_YET_START_BUT_NOTIFY state shows a check icon tinted with
                // shpTextRemind and padded by the 4dp key line. Every other state clears the icon
                // and padding so a recycled holder drops them.
                if (product.actionViewState == FlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY) {
                    compoundDrawablePadding = pixelOffset(R.dimen.shp_material_design_key_line_4dp)
                    setCompoundDrawablesWithIntrinsicBounds(
                        DrawableUtils.getTintDrawable(
                            context,
                            R.drawable.shp_ic_check,
                            context.styledAttrs.getColorRes(R.attr.shpTextRemind),
                        ),
                        null, null, null
                    )
                } else {
                    compoundDrawablePadding = 0
                    setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null, null, null
                    )
                }
                // Background, text color and label come from the product in every state; the text
                // color is a theme attribute resolved through the view's context.
                setBackgroundResource(product.actionViewBackgroundRes)
                setTextColor(context.styledAttrs.getColor(product.actionViewTextColorAttrRes))
                text = product.actionInfo
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): FlashSaleProductViewHolder {
        return FlashSaleProductViewHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: FlashSaleProductViewHolder, item: FlashSaleProduct) {
        holder.bind(item)
    }
}
