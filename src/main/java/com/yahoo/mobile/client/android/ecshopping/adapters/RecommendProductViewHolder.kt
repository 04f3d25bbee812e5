/*
 * Fills a deal grid cell from an MNCProduct with its image, title, best price, promotion label,
 * sales count and fast-delivery tag. bindViewHolder stores the product as a view tag under
 * R.id.iv_item. The click listener set in init reads that tag and passes the product to a weakly
 * held check-in listener. A click does nothing if the reference is null or has been cleared.
 * bindViewHolder must run before any click, because the listener casts the tag without a check.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsProductGridBinding
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import java.lang.ref.WeakReference

class RecommendProductViewHolder(
    private val binding: ShpListitemDealsProductGridBinding,
    private val checkInPointsListenerRef: WeakReference<CheckInPointsAdapter.OnCheckInPointsListener>?) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.isClickable = true
        binding.root.setOnClickListener { _ ->
            val mncDailyDealItem = itemView.getTag(R.id.iv_item) as MNCProduct
            checkInPointsListenerRef?.get()?.onClickProduct(mncDailyDealItem)
        }
    }

    fun bindViewHolder(dealItem: MNCProduct) {
        binding.root.setTag(R.id.iv_item, dealItem)
        binding.ivItem.loadURL(dealItem.getDefaultImageUrl())

        // The price is truncated to Int before it is compared or shown.
        var price = dealItem.currentPrice.toInt()
        // promotion
        val hasPromotion = dealItem.promotions.isNotEmpty()
        if (hasPromotion) {
            // Only the first promotion counts, and a null promotion price becomes 0.
            var promotionPrice = (dealItem.promotions[0] as MNCPromotion).price?.toInt()?: 0
            // The lower of the two prices is kept. For example, a current price of 500 and a
            // promotion price of 450 give 450, while a promotion price of 520 leaves 500.
            if (promotionPrice < price) {
                price = promotionPrice
            }
            binding.tvPromotionText.text = (dealItem.promotions[0] as MNCPromotion).title
        } else {
            // Without promotions, the generic daily-deals label fills the slot so it is never left
            // with a previous product's text.
            binding.tvPromotionText.text = string(R.string.shp_dailydeals_promotion)
        }
        binding.tvTitle.text = dealItem.getTitle()

        // price
        if (price > 0) {
            binding.tvPriceDiscount.text = ShpStringUtils.getPrice(price)
        } else {
            // A non-positive price shows an empty string instead of a formatted amount.
            binding.tvPriceDiscount.text = ""
        }

        // quantity sold
        val quantity = dealItem.salesVolume
        if (quantity > 0) {
            binding.tvSaleQty.visibility = View.VISIBLE
            binding.tvSaleQty.text = string(R.string.shp_dailydeals_quantity_sold, quantity)
        } else {
            // With zero sales, the count is removed from layout (GONE) instead of showing 0.
            binding.tvSaleQty.visibility = View.GONE
        }

        binding.ivDealsTagFastDelv.isVisible = dealItem.hasDeliveryType(MNCDeliveryType.Fast)
        // The mobile-only tag is always hidden, whatever the product holds.
        binding.ivDealsTagMobileOnly.isVisible = false
    }

    /**
     * Inflates the grid layout detached from parent, then delegates.
     */
    constructor(parent: ViewGroup, reference: WeakReference<CheckInPointsAdapter.OnCheckInPointsListener>?) : this(
        ShpListitemDealsProductGridBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        reference
    )
}
