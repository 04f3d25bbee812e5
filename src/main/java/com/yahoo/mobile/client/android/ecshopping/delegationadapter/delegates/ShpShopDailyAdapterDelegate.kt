/*
 * Adapter delegate for the shop-daily section: it creates a ShpShopDailyViewHolder and hands each
 * ShpShopDailyUiModel to that holder's bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyUiModel

/**
 * getWindowWidth is kept as a function rather than a value, so each new holder reads the width at
 * its own creation time.
 */
internal class ShpShopDailyAdapterDelegate(
    private val getWindowWidth: () -> Int,
) : ShpAdapterDelegate<ShpShopDailyUiModel, ShpShopDailyViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): ShpShopDailyViewHolder {
        return ShpShopDailyViewHolder(parent, getWindowWidth)
    }

    override fun onBindViewHolder(holder: ShpShopDailyViewHolder, item: ShpShopDailyUiModel) {
        holder.bind(item)
    }
}
