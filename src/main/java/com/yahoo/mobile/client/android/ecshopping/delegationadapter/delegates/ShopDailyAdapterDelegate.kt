/*
 * Binds shop-daily section items in a delegation adapter by casting the generic holder and model
 * to ShopDailyViewHolder and ShopDailyUiModel and calling the holder's bind. Holder creation is
 * handed entirely to ShopDailyViewHolder with the parent view group.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel

/**
 * A delegate that holds the layout for shop daily section.
 */
internal class ShopDailyAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: UIModel<*>
    ) {
        // Throws ClassCastException if another holder or model type is routed to this delegate.
        onBindViewHolder(holder as ShopDailyViewHolder, item as ShopDailyUiModel)
    }

    fun onBindViewHolder(
        holder: ShopDailyViewHolder,
        item: ShopDailyUiModel
    ) {
        holder.bind(item)
    }

    /**
     * No layout is inflated here; the parent is passed straight to the ShopDailyViewHolder
     * constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup) = ShopDailyViewHolder(parent)
}
