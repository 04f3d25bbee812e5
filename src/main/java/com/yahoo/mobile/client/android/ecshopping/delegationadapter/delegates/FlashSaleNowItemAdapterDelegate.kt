/*
 * Shows a flash-sale product that is on sale now. The delegate creates one holder per row and
 * passes each bound model to it. The holder writes the image, title, prices and sold-out hint, and
 * shows or hides a sales progress bar. Each view is set on every bind, in both branches, so a
 * recycled row never keeps state from the previous product.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlashSaleNowItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class FlashSaleNowItemAdapterDelegate :
    AdapterDelegate<FlashSaleNowItemUiModel, FlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): FlashSaleNowViewHolder {
        return FlashSaleNowViewHolder(parent)
    }

    override fun onBindViewHolder(holder: FlashSaleNowViewHolder, item: FlashSaleNowItemUiModel) {
        holder.bind(item)
    }

    class FlashSaleNowViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_flash_sale_now_item,
                parent,
                false
            )
        ) {

        private val binding = ShpListitemFlashSaleNowItemBinding.bind(itemView)

        init {
            // The whole row view is registered with setClickableViews, so a tap anywhere on the
            // item counts.
            eventHub {
                setClickableViews(itemView)
            }
        }

        fun bind(product: FlashSaleNowItemUiModel) {
            binding.image.load(product.imageUrl)
            binding.flashSaleTitle.text = product.title
            // GONE removes the hint's space from the layout when the product is still in stock.
            binding.outOfStockHint.visibility = if (product.isSoldOut) View.VISIBLE else View.GONE
            binding.flashSalePrice.text = product.currentPrice
            binding.originPrice.text = product.marketPrice

            // When shown, the text, progress and visibility are all set again, because a recycled
            // holder may have last been bound with the bar hidden.
            if (product.isSaleProgressShown) {
                binding.sellProgress.apply {
                    text = product.saleProgressInfo
                    setProgress(product.saleProgressPercentage)
                    visibility = View.VISIBLE
                }
            } else {
                // INVISIBLE hides the bar but keeps the space it takes in the layout, unlike the
                // GONE used for the sold-out hint.
                binding.sellProgress.visibility = View.INVISIBLE
            }
        }
    }
}
