/*
 * Shows one landing-page item with image, Japanese title and two prices, and reports taps to an
 * optional listener. bindData stores the item and its position with setData, and the click handler
 * set up once in init reads them back at tap time.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageBuyeeItemBinding
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate.BuyeeRecycleViewListener
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

import java.util.Locale

class AucBuyeeRecyclerViewHolder private constructor(
    private val binding: AucLandingPageBuyeeItemBinding,
    listener: BuyeeRecycleViewListener?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Reads the item at click time rather than capturing it, because the holder is rebound; a
        // missing or non-BuyeeItem value reaches the listener as null, and with no listener the
        // tap does nothing.
        itemView.throttle.setOnClickListener {
            listener?.onBuyeeItemClicked(configuration.data as? BuyeeItem, bindingAdapterPosition)
        }
    }

    fun bindData(buyeeItem: BuyeeItem) {
        with(binding) {
            setData(bindingAdapterPosition, buyeeItem)
            ivImage.load(buyeeItem.image)
            tvTitle.text = buyeeItem.titleJp
            // The comma-grouped price is prefixed with the yen sign; the next line wraps the other
            // price as ($...).
            tvCurrentJpyPrice.text = String.format(Locale.getDefault(), "\u00A5%s", buyeeItem.currentPriceJp.numberStringWithComma())
            tvCurrentTwdPrice.text = String.format(Locale.getDefault(), "($%s)", buyeeItem.currentPrice.numberStringWithComma())
        }
    }

    /**
     * Inflates without attaching to parent, since RecyclerView adds the item view itself.
     */
    constructor(parent: ViewGroup, listener: BuyeeRecycleViewListener?) : this(
        AucLandingPageBuyeeItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        listener
    )
}
