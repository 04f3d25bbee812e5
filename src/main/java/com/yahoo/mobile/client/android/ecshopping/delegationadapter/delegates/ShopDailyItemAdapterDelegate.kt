/*
 * Supplies the delegation adapter with the view holder for a single daily-shop entry, creating it
 * from the parent and handing each bound ui model to that holder's bind.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyItemUiModel

class ShopDailyItemAdapterDelegate : AdapterDelegate<ShopDailyItemUiModel, ShopDailyItemViewHolder> {

    override fun onCreateViewHolder(parent: ViewGroup): ShopDailyItemViewHolder {
        return ShopDailyItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ShopDailyItemViewHolder, item: ShopDailyItemUiModel) {
        holder.bind(item)
    }
}
