package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.displayRatingAvg
import com.yahoo.mobile.client.android.monocle.model.hasPromotion
import com.yahoo.mobile.client.android.monocle.model.shouldShowBadge

/**
 * What a merchant row of the merchant list shows.
 */
data class MNCMerchantPresentSpec(
    val merchant: MNCSeller,
    val logoUrl: String?,
    val logoBadgeResId: Int?,
    val showLogoBadge: Boolean,
    val merchantName: String,
    val ratingScore: String,
    val productCount: Int,
    val showPromotion: Boolean,
    val promotionTitle: String?,
    val showLikeButton: Boolean
)

/**
 * Builds the merchant row spec. Sas rows get the store badge icon on badge-worthy sellers; the
 * promotion replaces the product count when the seller has one.
 */
class MNCMerchantPresentSpecFactory(
    private val property: MNCAppProperty,
    @DrawableRes private val storeBadgeIcon: Int
) {

    fun create(merchant: MNCSeller): MNCMerchantPresentSpec {
        val isSas = property == MNCAppProperty.Sas
        return MNCMerchantPresentSpec(
            merchant = merchant,
            logoUrl = merchant.logoUrl,
            logoBadgeResId = if (isSas) storeBadgeIcon else null,
            showLogoBadge = isSas && merchant.shouldShowBadge(),
            merchantName = merchant.storeName,
            ratingScore = merchant.displayRatingAvg,
            productCount = merchant.productCount,
            showPromotion = merchant.hasPromotion(),
            promotionTitle = merchant.promotionTitle,
            showLikeButton = true
        )
    }
}
