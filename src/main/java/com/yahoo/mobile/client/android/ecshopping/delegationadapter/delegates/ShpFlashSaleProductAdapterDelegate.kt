/*
 * Builds flash-sale product rows and forwards taps on them to a listener. The delegate gives the
 * same listener to every holder it creates. Each holder wires two throttled click handlers once,
 * in init. On each bind it sets the image, the discount tag with a leading icon, the optional
 * promotion text, the prices, the sale progress and the styling of the action button from the
 * product model. Because holders are recycled, bind sets or clears every view whose look depends
 * on the product, so no state from an earlier item carries over.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlashSaleProductBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.listener.OnFlashSaleItemClickListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpDrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class ShpFlashSaleProductAdapterDelegate(private val listener: OnFlashSaleItemClickListener) :
    ShpAdapterDelegate<ShpFlashSaleProduct, ShpFlashSaleProductAdapterDelegate.FlashSaleProductViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup) =
        FlashSaleProductViewHolder(parent, listener)

    override fun onBindViewHolder(
        holder: FlashSaleProductViewHolder,
        item: ShpFlashSaleProduct
    ) {
        holder.bind(item)
    }

    /**
     * The primary constructor is private, so a holder can only be created through the secondary
     * constructor that inflates its own binding.
     */
    class FlashSaleProductViewHolder private constructor(private val binding: ShpListitemFlashSaleProductBinding, listener: OnFlashSaleItemClickListener) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // The position is read when the click happens, not captured at creation, so it matches
            // whatever item the recycled holder shows now. It can be RecyclerView.NO_POSITION if
            // the holder is no longer bound.
            itemView.throttle.setOnClickListener { listener.onFlashSaleItemClick(bindingAdapterPosition) }
            // The action button has its own handler, separate from the row click, so a tap on it
            // calls onFlashSaleItemActionClick instead.
            binding.actionView.throttle.setOnClickListener { listener.onFlashSaleItemActionClick(bindingAdapterPosition) }
            ShpViewUtils.expandTouchArea(binding.actionView)
        }

        constructor(parent: ViewGroup, listener: OnFlashSaleItemClickListener) : this(
            ShpListitemFlashSaleProductBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            listener
        )

        // The first leading space is replaced by the thunder icon span.
        private fun createDiscountTextWithIcon(context: Context, text: String): CharSequence {
            // The span covers index 0 only, so index 1 stays a real space between icon and text.
            // For example, "10% off" becomes "  10% off" with the icon at 0 and the text starting
            // at 2.
            return SpannableStringBuilder("  ").append(text)
                .also {
                    val drawable = drawable(R.drawable.shp_ic_flash_sale_thunder)
                    drawable.setTint(context.styledAttrs.getColor(R.attr.shpTextFourth))
                    // A drawable's bounds start empty, so without this line the ImageSpan would
                    // draw nothing.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    it.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        }

        fun bind(flashSaleProduct: ShpFlashSaleProduct?) {
            // A null product leaves every view as the previous bind set it.
            if (flashSaleProduct == null) {
                return
            }
            binding.productImage.load(flashSaleProduct.imageUrl)
            binding.productDiscountTag.text = createDiscountTextWithIcon(binding.productDiscountTag.context, flashSaleProduct.discountInfo)
            // GONE removes the promotion line from the layout. It is only shown when the text is
            // neither null nor empty.
            if (!flashSaleProduct.promotionText.isNullOrEmpty()) {
                binding.promotionText.text = flashSaleProduct.promotionText
                binding.promotionText.visibility =
                    View.VISIBLE
            } else {
                binding.promotionText.visibility =
                    View.GONE
            }
            binding.productTitle.text = flashSaleProduct.title
            binding.productCurrentPrice.text = flashSaleProduct.getFlashSalePrice()
            binding.productMarketPrice.text = flashSaleProduct.marketPrice
            if (flashSaleProduct.isSaleProgressShown) {
                binding.saleProgressBar.text = flashSaleProduct.saleProgressInfo
                binding.saleProgressBar.setProgress(flashSaleProduct.saleProgressPercentage)
                binding.saleProgressBar.visibility =
                    View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the bar's space, so rows stay the same height
                // whether or not progress is shown.
                binding.saleProgressBar.visibility =
                    View.INVISIBLE
            }
            val actionView: TextView = binding.actionView
            // Only this state adds a tinted check icon at the start of the button. Every other
            // state clears the icon and its padding, which a previous bind on this recycled holder
            // may have set.
            if (flashSaleProduct.actionViewState
                == ShpFlashSaleProduct.ActionViewState.NOT_YET_START_BUT_NOTIFY
            ) {
                actionView.compoundDrawablePadding = pixelOffset(R.dimen.shp_material_design_key_line_4dp)
                ShpDrawableUtils.getTintDrawable(
                    actionView.context,
                    R.drawable.shp_ic_check,
                    actionView.context.styledAttrs.getColorRes(R.attr.shpTextRemind)
                )
                    .let { actionView.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null) }
            } else {
                actionView.compoundDrawablePadding = 0
                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // The background resource and the text-colour theme attribute both come from the
            // model. The attribute is resolved against the button's own context theme.
            actionView.setBackgroundResource(flashSaleProduct.actionViewBackgroundRes)
            actionView.setTextColor(
                actionView.context.styledAttrs.getColor(
                    flashSaleProduct.actionViewTextColorAttrRes
                )
            )
            actionView.text = flashSaleProduct.actionInfo
        }
    }
}
