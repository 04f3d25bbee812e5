/*
 * Holds a MerchantDdView row and hands the row plus its like and more buttons to eventHub.
 * setPromotion can also overlay a promotion title on the merchant already shown. It needs the view
 * to hold a merchant first, then rebinds a copy and switches between the promotion and counter
 * views.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.view.MerchantDdView

/**
 * Merchant item view holder
 *
 * @param view the root item view
 */
internal class MerchantDdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Lazy, but init reads it, so the lookup still happens during construction.
     */
    val merchantDdView: MerchantDdView by lazy {
        itemView.findViewById<MerchantDdView>(R.id.ymnc_merchant_dd)
    }

    init {
        eventHub {
            setClickableViews(arrayOf(itemView, merchantDdView.likeButton,
                    merchantDdView.moreButton))
        }
    }

    /**
     * Reads through to the view, so it is whatever setData last received and may be null.
     */
    val merchant
        get() = merchantDdView.merchant

    fun setPromotion(promotionTitle: String?) {
        // With no merchant bound the whole call does nothing, including no visibility changes.
        merchantDdView.merchant?.copy(promotionTitle = promotionTitle)?.apply {
            merchantDdView.setData(this)
            // Both null and "" count as no promotion.
            val promotionAvailable = (!promotionTitle.isNullOrEmpty())
            merchantDdView.promotionView?.apply {
                visibility = if (promotionAvailable) {
                    getTitleView().text = promotionTitle
                    View.VISIBLE
                } else View.GONE
            }
            // Counter and promotion are mutually exclusive: a title shows promotion and hides
            // counter, while null or "" does the reverse.
            merchantDdView.counterView.apply {
                visibility = if (promotionAvailable) View.GONE else View.VISIBLE
            }
        }
    }
}
