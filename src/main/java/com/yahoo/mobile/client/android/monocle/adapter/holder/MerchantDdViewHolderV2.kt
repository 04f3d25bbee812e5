/*
 * Inflates ymnc_dd_merchant_v2 under the parent and holds its MerchantDdView2. The row and its
 * like and more buttons go to eventHub at construction. merchant reads from the view, and there is
 * no promotion handling.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MerchantDdView2

/**
 * Merchant item view holder
 *
 * @param parent the parent view
 */
internal class MerchantDdViewHolderV2(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_dd_merchant_v2)) {

    /**
     * Forced during init because its buttons are read there.
     */
    val merchantDdView: MerchantDdView2 by lazy {
        itemView.findViewById<MerchantDdView2>(R.id.ymnc_merchant_dd)
    }

    init {
        eventHub {
            setClickableViews(arrayOf(itemView, merchantDdView.likeButton, merchantDdView.moreButton))
        }
    }

    val merchant
        get() = merchantDdView.merchant
}
