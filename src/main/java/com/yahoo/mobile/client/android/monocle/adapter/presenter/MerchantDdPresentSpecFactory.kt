/*
 * Builds the MerchantDdPresentSpec for the merchant DD item from the search results. create picks
 * the seller list and returns a spec carrying only the listener when that list is empty. Otherwise
 * it picks one seller and branches on the app property into the Sas or Auction builder. Both
 * builders show the more button only when more than one seller exists, and both pass the listener
 * through unchanged.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.hasPromotion
import com.yahoo.mobile.client.android.monocle.model.shouldShowBadge
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.listener.SrpLazyRequestListener
import kotlin.random.Random

/**
 * Factory to create UI data for merchantDD item
 */
class MerchantDdPresentSpecFactory(
    private val property: MNCAppProperty,
    @DrawableRes private val storeBadgeIcon: Int
) {

    /**
     * randomSeed defaults to the current time, so shuffled picks usually vary between calls.
     * Passing the same seed with the same list picks the same seller.
     */
    fun create(
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult?,
        merchantBackfillResult: MNCSearchResult?,
        randomSeed: Long = System.currentTimeMillis(),
        listener: SrpLazyRequestListener?
    ): MerchantDdPresentSpec {
        // Prefer the store DDs of the search result, then the backfill sellers.
        val storeDd = searchResult?.storeDds ?:
                merchantBackfillResult?.sellers ?: emptyList()
        if (storeDd.isEmpty()) {
            // no data, so we return spec with all flags false.
            return MerchantDdPresentSpec(
                listener = listener
            )
        }

        val merchant = if (conditionData.uiSpec.shuffleMerchantDD) {
            // The list is known to be non-empty here, so random never throws.
            storeDd.random(Random(randomSeed))
        } else {
            storeDd.first()
        }
        // For example, three sellers give showMoreButton true, while a single seller gives false.
        val merchantCount = storeDd.size // more than 1 will show more button for either merchant DD or SAS
        // Any other property gets the same flag-free spec as the no-data case, keeping only the
        // listener.
        return when (property) {
            MNCAppProperty.Sas -> createForSas(merchant, merchantCount, listener)
            MNCAppProperty.Auction -> createForAuction(merchant, merchantCount, listener)
            else -> MerchantDdPresentSpec(
                listener = listener
            )
        }
    }

    private fun createForAuction(
        merchant: MNCSeller,
        merchantCount: Int,
        listener: SrpLazyRequestListener?
    ): MerchantDdPresentSpec {
        // The Auction spec shows the like button and rating but no badges. showProductCount and
        // showPromotion keep their false defaults, so productCount and promotionTitle stay null.
        return MerchantDdPresentSpec(
            merchant = merchant,
            logoUrl = merchant.logoUrl,
            merchantName = merchant.storeName,
            moreButtonText = string(R.string.ymnc_more_sellers),
            showMoreButton = merchantCount > 1,
            showFlagshipBadge = false,
            showLogoBadge = false,
            showLikeButton = true,
            showRating = true,

            // for ah, rating shows the like count when tracking is enabled
            ratingScore = if (MNCConfigManager.isEnableTrackButton) {
                // With tracking enabled, ratingCount is inserted into a formatted resource string.
                // Otherwise it is the bare number, for example 12 becomes "12".
                string(R.string.ymnc_store_like_count, merchant.ratingCount)
            } else {
                merchant.ratingCount.toString()
            },

            listener = listener
        )
    }

    private fun createForSas(
        merchant: MNCSeller,
        merchantCount: Int,
        listener: SrpLazyRequestListener?
    ): MerchantDdPresentSpec {
        // Computed once so that showProductCount and showPromotion are always opposite: exactly
        // one of product count or promotion is shown.
        val hasPromotion = merchant.hasPromotion()
        // The SAS spec never sets showRating or ratingScore, so the rating stays hidden. The logo
        // badge icon is always the constructor's storeBadgeIcon, shown only when the seller's
        // shouldShowBadge allows it.
        return MerchantDdPresentSpec(
            merchant = merchant,
            logoUrl = merchant.logoUrl,
            logoBadgeResId = storeBadgeIcon,// For all SAS App, use same badge icon.
            merchantName = merchant.storeName,
            showMoreButton = merchantCount > 1,
            showFlagshipBadge = false,
            showLogoBadge = merchant.shouldShowBadge(),
            showLikeButton = true,
            showProductCount = !hasPromotion,
            showPromotion = hasPromotion,
            productCount = with(StringUtils) { merchant.productCount.formatProductCount() },
            promotionTitle = merchant.promotionTitle,
            listener = listener
        )
    }
}
