/*
 * Fills merchant list rows from an MNCMerchantPresentSpec, with one bind method for each of two
 * row holder types. Both paths set the merchant data, logo, badge, name, rating, product count and
 * like button the same way. Only the first path also switches between the product count and an
 * optional promotion view. Badge handling goes through one private helper that reads the spec's
 * badge flag and resource id.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantItemViewHolderV2
import com.yahoo.mobile.client.android.monocle.util.StringUtils

/**
 * Converts the count to Double for StringUtils.getNumberStringWithComma and passes the result as
 * the argument of the product number string resource.
 */
private fun Int.formatProductCount(): String =
    R.string.ymnc_search_product_number.string(
        StringUtils.getNumberStringWithComma(toDouble())
    )

/**
 * Binds an [MNCMerchantPresentSpec] to a merchant row. The product count shows only when the row
 * shows no promotion.
 */
internal class MerchantPresenter(private val spec: MNCMerchantPresentSpec) {

    fun bindTo(holder: MerchantItemViewHolder) {
        holder.container.setData(spec.merchant)
        holder.iconView.loadImage(spec.logoUrl)
        bindBadge(holder.badgeView)
        holder.nameView.text = spec.merchantName
        holder.ratingView.text = spec.ratingScore
        holder.counterView.text = spec.productCount.formatProductCount()
        // The count and the promotion are shown one at a time: showPromotion true hides the count
        // and shows the promotion view.
        holder.counterView.isVisible = !spec.showPromotion
        // promotionView is nullable; when it is null nothing here runs, so with showPromotion true
        // the row shows neither the count nor a promotion.
        holder.promotionView?.apply {
            isVisible = spec.showPromotion
            getTitleView().text = spec.promotionTitle
        }
        holder.likeButton.isVisible = spec.showLikeButton
    }

    // Same steps as the other bindTo, but without the promotion and count visibility toggle.
    fun bindTo(holder: MerchantItemViewHolderV2) {
        holder.container.setData(spec.merchant)
        holder.iconView.loadImage(spec.logoUrl)
        bindBadge(holder.badgeView)
        holder.nameView.text = spec.merchantName
        holder.ratingView.text = spec.ratingScore
        holder.counterView.text = spec.productCount.formatProductCount()
        holder.likeButton.isVisible = spec.showLikeButton
    }

    private fun bindBadge(badgeView: ImageView) {
        // Copied into a local so the null check below smart-casts it to Int.
        val resId = spec.logoBadgeResId
        if (spec.showLogoBadge && resId != null) {
            badgeView.setImageResource(resId)
            badgeView.isVisible = true
        } else {
            // Hidden explicitly in both failing cases, either the flag is off or there is no
            // resource id, so a reused view does not keep an earlier badge.
            badgeView.isVisible = false
        }
    }
}
