/*
 * Binds the header of one order, showing the store icon, the store name, the purchase time and the
 * transaction id. The store icon falls back to a bundled default drawable when the store or its
 * icon URL is missing.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemOrderInfoBinding
import com.yahoo.mobile.client.android.ecstore.models.CartOrderItem
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoOrderInfoViewHolder(
    private val binding: StoItemOrderInfoBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        StoItemOrderInfoBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    fun bindTo(orderItem: CartOrderItem) {
        val iconUrl = orderItem.store?.iconUrl
        // Both a null store and an empty URL take the default drawable, so the image view is never
        // left showing a reused holder's old icon.
        if (iconUrl.isNullOrEmpty()) {
            binding.storeIcon.loadResource(R.drawable.sto_icon_store_default_fuji)
        } else {
            binding.storeIcon.load(iconUrl)
        }

        binding.storeName.text = orderItem.store?.storeName
        // buyTime is read as epoch seconds and formatted to year, month, day, hour and minute.
        binding.buyTime.text = ECSuperInstant.ofEpochSecond(orderItem.buyTime).format(
            ECSuperDateFormatPattern.YMD_HM
        )
        // The transaction id is inserted into a string resource format rather than shown raw.
        binding.orderId.text = string(
            R.string.sto_order_id,
            orderItem.transactionId
        )
    }
}
