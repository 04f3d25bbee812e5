/*
 * Supplies the list row that previews more flash sales: the delegate inflates the row's binding,
 * and the holder fills up to four image slots from the item's URL list. The holder registers its
 * whole row through eventHub once, at creation, so each later bind only swaps images.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFlashSaleNowMoreBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class ShpFlashSaleNowMoreItemAdapterDelegate :
    ShpAdapterDelegate<ShpFlashSaleNowMoreItemUiModel, ShpFlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder> {

    /**
     * The binding is inflated against the parent for layout params but not attached; RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
        FlashSaleNowMoreItemViewHolder(
            ShpListitemFlashSaleNowMoreBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(
        holder: FlashSaleNowMoreItemViewHolder,
        item: ShpFlashSaleNowMoreItemUiModel
    ) {
        holder.bind(item)
    }

    class FlashSaleNowMoreItemViewHolder(private val binding: ShpListitemFlashSaleNowMoreBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            eventHub {
                // This runs once per holder, not per bind, so recycled rows are not registered
                // again.
                setClickableViews(itemView)
            }
        }

        fun bind(item: ShpFlashSaleNowMoreItemUiModel) {
            // With a null list the method returns before touching any image, so a recycled row
            // keeps the images from its previous item.
            val imgUrls = item.moreSalesImageUrl ?: return
            // A short list leaves later slots with an empty string. For example, two URLs give
            // slots 3 and 4 "". URLs past the fourth are ignored.
            val imgUrl1 = imgUrls.getOrNull(0) ?: ""
            val imgUrl2 = imgUrls.getOrNull(1) ?: ""
            val imgUrl3 = imgUrls.getOrNull(2) ?: ""
            val imgUrl4 = imgUrls.getOrNull(3) ?: ""
            binding.shpFlashSaleImage01.load(imgUrl1)
            binding.shpFlashSaleImage02.load(imgUrl2)
            binding.shpFlashSaleImage03.load(imgUrl3)
            binding.shpFlashSaleImage04.load(imgUrl4)
        }
    }
}
