/*
 * Shows a flash-sale product whose sale has not started. The delegate creates one holder per row
 * and forwards each bind to it. The holder inflates its layout once and on each bind writes the
 * image, sale price and original price of the given model.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlashSaleNoneStartItemBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class FlashSaleNotNowItemAdapterDelegate :
    AdapterDelegate<FlashSaleNowItemUiModel, FlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): FlashSaleNotNowItemViewHolder {
        return FlashSaleNotNowItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: FlashSaleNotNowItemViewHolder, item: FlashSaleNowItemUiModel) {
        holder.bind(item)
    }

    class FlashSaleNotNowItemViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.shp_listitem_flash_sale_none_start_item,
                parent,
                false
            )
        ) {

        /**
         * Bound once per holder from the inflated row and reused for every later bind of a
         * recycled row.
         */
        private val binding = ShpListitemFlashSaleNoneStartItemBinding.bind(itemView)

        init {
            // The whole row, not a child view, is handed to setClickableViews, so the click covers
            // the entire item.
            eventHub {
                setClickableViews(itemView)
            }
        }

        /**
         * Every call overwrites the same three views, so a recycled row shows only the latest
         * product; title, sold-out and progress fields of the model are not shown here.
         */
        fun bind(product: FlashSaleNowItemUiModel) {
            binding.image.load(product.imageUrl)
            binding.flashSalePrice.text = product.currentPrice
            binding.originPrice.text = product.marketPrice
        }
    }
}
