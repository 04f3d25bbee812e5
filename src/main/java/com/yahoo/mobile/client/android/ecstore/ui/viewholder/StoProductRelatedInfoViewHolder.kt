/*
 * Binds the product page row holding store Q&A, voucher instructions and other related-info
 * buttons, and forwards their clicks. bindTo passes the product details to showStoreInfo and then
 * to setupVoucherInfo, which toggle visibility and log display events to Flurry and YI13N. Click
 * wiring is separate: setOnProductRelatedInfoClickListener attaches handlers that report this
 * holder to a single listener, so the caller can find the bound item.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductRelatedInfoBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnProductRelatedInfoClickListener
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ItemPageProduct
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Wraps the view binding; both constructors end up here, so the init block runs for every instance
 * however it was created.
 */
class StoProductRelatedInfoViewHolder(private val binding: StoItemProductRelatedInfoBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Sets the fixed labels once at creation rather than on each bind, since they do not depend on
     * the product.
     */
    init {
        binding.productitemLayoutItemQna.listitemBtnDesc.text = string(R.string.sto_product_item_qna)
        binding.productitemContactSeller.setText(R.string.sto_chat_with_seller)
    }

    /**
     * Inflates the layout with the parent's context and attachToRoot false, because RecyclerView
     * attaches item views to the parent itself.
     */
    constructor(parent: ViewGroup) : this(
        StoItemProductRelatedInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * Reveals the voucher instruction button only when the details carry an extraDescription, and
     * logs a display_link event each time it does. With null details or a null description it
     * changes nothing, so the button keeps its current visibility.
     */
    private fun setupVoucherInfo(details: ECProductDetails?) {
        if (details != null) {
            if (details.extraDescription != null) {
                binding.voucherBtInstruction.visibility = View.VISIBLE
                YI13NTracker.logEvent(
                    "display_link",
                    ECEventParams(
                        "item_info",
                        "voucher_details",
                        null,
                        null,
                        null,
                        0,
                        0,
                        null
                    )
                )
            }
        }
    }

    /**
     * Chooses between the product Q&A row and the store Q&A button. Store display info with
     * showProductQandA true picks the row; a null display info or a false flag picks the button.
     * The matching Flurry link name is logged either way. Null details or a null store leave both
     * views untouched.
     */
    private fun showStoreInfo(details: com.yahoo.mobile.client.android.ecstore.models.ECProductDetails?) {
        if (details != null) {
            val store = details.store
            if (store != null) {
                val storeDisplayInfo = store.storeDisplayInfo
                val showQna = storeDisplayInfo != null && storeDisplayInfo.showProductQandA
                if (showQna) {
                    val replyCount = details.qnaReplyCount
                    // The bubble is hidden only for an exact zero count. For example, a count of 5
                    // shows "5" and a count of 0 hides it.
                    if (replyCount == null || replyCount != 0) {
                        binding.productitemLayoutItemQna.listitemBubble.text = details.qnaReplyCount.toString()
                        binding.productitemLayoutItemQna.listitemBubble.visibility = View.VISIBLE
                    } else {
                        binding.productitemLayoutItemQna.listitemBubble.visibility = View.GONE
                    }
                    binding.productitemLayoutItemQna.root.visibility = View.VISIBLE
                    // Hiding the store button keeps only one Q&A entry point on screen at a time.
                    binding.productitemBtStoreQna.visibility = View.GONE
                    val flurryParams = ECFlurryParams()
                    flurryParams.setLinkName("qna")
                    FlurryTracker.logFlurryEvent("item_info_display", flurryParams)
                } else {
                    binding.productitemLayoutItemQna.root.visibility = View.GONE
                    binding.productitemBtStoreQna.visibility = View.VISIBLE
                    val flurryParams = ECFlurryParams()
                    flurryParams.setLinkName("im")
                    FlurryTracker.logFlurryEvent("item_info_display", flurryParams)
                }
            }
        }
    }

    /**
     * A null product returns without touching any views. Otherwise store info is applied before
     * voucher info, and each receives the product details, which may be null.
     */
    fun bindTo(product: ItemPageProduct?) {
        product ?: return
        val details = product.productDetail

        showStoreInfo(details)
        setupVoucherInfo(details)
    }

    /**
     * Each button click passes this holder to the listener. A null listener turns every click into
     * a no-op, because each handler uses a safe call.
     */
    fun setOnProductRelatedInfoClickListener(listener: OnProductRelatedInfoClickListener?) {
        with(binding) {
            productitemBtShareProduct.getThrottle().setOnClickListener {
                listener?.onRelatedInfoShareClicked(this@StoProductRelatedInfoViewHolder)
            }
            productitemLayoutItemQna.root.getThrottle().setOnClickListener {
                listener?.onRelatedInfoProductQnaClicked(this@StoProductRelatedInfoViewHolder)
            }
            productitemBtStoreQna.getThrottle().setOnClickListener {
                listener?.onRelatedInfoStoreQnaClicked(this@StoProductRelatedInfoViewHolder)
            }
            productitemBtShoppingGuide.getThrottle().setOnClickListener {
                listener?.onRelatedInfoShoppingGuideClicked(this@StoProductRelatedInfoViewHolder)
            }
            productitemBtPayType.getThrottle().setOnClickListener {
                listener?.onRelatedInfoPayTypeClicked(this@StoProductRelatedInfoViewHolder)
            }
            voucherBtInstruction.getThrottle().setOnClickListener {
                listener?.onRelatedInfoVoucherInstructionClicked(this@StoProductRelatedInfoViewHolder)
            }
            productitemBtDescription.getThrottle().setOnClickListener {
                listener?.onRelatedInfoProductDetailsClicked(this@StoProductRelatedInfoViewHolder)
            }
        }
    }
}
