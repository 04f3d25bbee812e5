/*
 * Carries a nullable promotion title to a holder; applyTo passes it on only when the holder is a
 * MerchantDdViewHolder and ignores every other holder type.
 */
package com.yahoo.mobile.client.android.monocle.adapter.payload

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolder

/**
 * Instructs [MerchantDdViewHolder] to set merchant promotion.
 */
class UpdateMerchantPromotionPayload(
    val promotionTitle: String?
) {

    fun applyTo(holder: RecyclerView.ViewHolder) {
        if (holder is MerchantDdViewHolder) {
            holder.setPromotion(promotionTitle)
        }
    }
}
