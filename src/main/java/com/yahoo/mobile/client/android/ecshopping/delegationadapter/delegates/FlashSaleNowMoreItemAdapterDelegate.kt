/*
 * Provides a fixed flash-sale "more" row whose holder only inflates a static layout and makes it
 * clickable. Both bind paths go to AdapterDelegateDefaults, and no model data is written to the
 * views.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class FlashSaleNowMoreItemAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): FlashSaleNowMoreItemViewHolder {
        return FlashSaleNowMoreItemViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // No cast to a concrete model type is made here, so any UIModel routed to this delegate
        // reaches AdapterDelegateDefaults without a type check in this class.
        AdapterDelegateDefaults.bindDefault(this, holder, model)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: UIModel<*>,
        payloads: List<Any>
    ) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    class FlashSaleNowMoreItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
        .inflate(R.layout.shp_listitem_flash_sale_now_more, parent, false)
    ) {
        /**
         * Click registration happens once at creation; nothing on the row changes from one model
         * to the next.
         */
        init {
            eventHub(this) {
                setClickableViews(itemView)
            }
        }
    }
}
