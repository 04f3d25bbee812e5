/*
 * Adapter delegate for a single shop-daily entry; it forwards the width lambda to each new
 * ShpShopDailyItemViewHolder and passes the model to bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyItemUiModel

internal class ShpShopDailyItemAdapterDelegate(
    private val getWindowWidth: () -> Int,
) : ShpAdapterDelegate<ShpShopDailyItemUiModel, ShpShopDailyItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ShpShopDailyItemViewHolder {
        return ShpShopDailyItemViewHolder(parent, getWindowWidth)
    }

    override fun onBindViewHolder(holder: ShpShopDailyItemViewHolder, item: ShpShopDailyItemUiModel) {
        holder.bind(item)
    }
}
