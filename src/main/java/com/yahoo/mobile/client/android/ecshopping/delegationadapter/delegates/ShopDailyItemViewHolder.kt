/*
 * Shows one daily-shop entry as a single button whose text is the model's title. Width limits and
 * click registration are set once, in init, so a recycled holder keeps them and bind only swaps
 * the text.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsShopDailyItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ShopDailyItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_shop_daily_item, parent, false)
) {
    private val binding: ShpListitemDealsShopDailyItemBinding = ShpListitemDealsShopDailyItemBinding.bind(itemView)

    init {
        // Caps the button so a long title cannot run wider than the screen less 24 dp. For
        // example, a 1080 px screen at density 3 gives 1080 - 72 = 1008 px.
        binding.button.maxWidth = ViewUtils.getScreenWidth() - getDpInt(24)
        // Registers the button through the listing event hub rather than a plain click listener.
        eventHub {
            setClickableViews(binding.button)
        }
    }

    fun bind(uiModel: ShopDailyItemUiModel) {
        binding.button.text = uiModel.title
    }
}
