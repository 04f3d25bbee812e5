/*
 * Two bind methods write the same spec into two card versions. Both show or hide the card
 * depending on whether there is a merchant, then load the logo, toggle the badge and set the name,
 * flagship badge, like button, rating and more button. Only the first also binds the product
 * counter and the promotion; the V2 bind leaves those untouched.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MerchantDdViewHolderV2

/**
 * Binds a [MerchantDdPresentSpec] to the merchant DD card. A spec without a merchant hides the
 * whole card.
 */
internal class MerchantDdPresenter(private val spec: MerchantDdPresentSpec) {

    fun bindTo(holder: MerchantDdViewHolder) {
        val merchant = spec.merchant
        // Visibility is set before the early return, so a recycled card that showed a merchant is
        // hidden when this spec has none.
        holder.itemView.isVisible = merchant != null
        // With no merchant nothing else is bound, and the hidden card keeps its previous contents.
        merchant ?: return
        with(holder.merchantDdView) {
            setData(merchant)
            logoView.loadImage(spec.logoUrl)
            val badgeResId = spec.logoBadgeResId
            // The badge needs both the flag and a resource id. For example, showLogoBadge true
            // with a null logoBadgeResId takes the else branch and hides the badge, so a recycled
            // badge never lingers.
            if (spec.showLogoBadge && badgeResId != null) {
                badgeView.setImageResource(badgeResId)
                badgeView.isVisible = true
            } else {
                badgeView.isVisible = false
            }
            nameView.text = spec.merchantName
            flagshipBadgeView.isVisible = spec.showFlagshipBadge
            likeButton.isVisible = spec.showLikeButton
            ratingView.isVisible = spec.showRating
            ratingView.text = spec.ratingScore
            counterView.isVisible = spec.showProductCount
            counterView.text = spec.productCount
            // promotionView is nullable, so a card without one skips the promotion entirely.
            promotionView?.apply {
                isVisible = spec.showPromotion
                getTitleView().text = spec.promotionTitle
            }
            moreButtonGroup.isVisible = spec.showMoreButton
            // A null moreButtonText leaves the current label as it is rather than clearing it.
            spec.moreButtonText?.let { moreView.text = it }
        }
    }

    fun bindTo(holder: MerchantDdViewHolderV2) {
        val merchant = spec.merchant
        holder.itemView.isVisible = merchant != null
        merchant ?: return
        with(holder.merchantDdView) {
            setData(merchant)
            logoView.loadImage(spec.logoUrl)
            val badgeResId = spec.logoBadgeResId
            if (spec.showLogoBadge && badgeResId != null) {
                badgeView.setImageResource(badgeResId)
                badgeView.isVisible = true
            } else {
                badgeView.isVisible = false
            }
            nameView.text = spec.merchantName
            flagshipBadgeView.isVisible = spec.showFlagshipBadge
            likeButton.isVisible = spec.showLikeButton
            ratingView.isVisible = spec.showRating
            ratingView.text = spec.ratingScore
            moreButtonGroup.isVisible = spec.showMoreButton
            spec.moreButtonText?.let { moreView.text = it }
        }
    }
}
