/*
 * View holder for one shop-daily entry, shown as a button whose text is the model's title. At
 * construction it caps the button width against the window width and passes the button to
 * eventHub's setClickableViews, so binding only has to set the text.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsShopDailyItemBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyItemUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

internal class ShpShopDailyItemViewHolder(
    parent: ViewGroup,
    getWindowWidth: () -> Int,
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.shp_listitem_deals_shop_daily_item,
        parent,
        false
    )
) {

    private val binding = ShpListitemDealsShopDailyItemBinding.bind(itemView)

    init {
        // The cap is computed once per holder, so a reused holder keeps the width it was built
        // with; e.g. a window of 1080 with getDpInt(24) returning 72 gives a maximum width of
        // 1008.
        binding.button.maxWidth = getWindowWidth() - getDpInt(24)
        eventHub {
            setClickableViews(binding.button)
        }
    }

    fun bind(uiModel: ShpShopDailyItemUiModel) {
        binding.button.text = uiModel.title
    }
}
