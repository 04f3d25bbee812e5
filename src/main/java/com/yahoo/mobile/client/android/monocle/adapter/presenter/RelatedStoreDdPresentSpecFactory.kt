/*
 * Builds a RelatedStoreDdPresentSpec from a product's seller, picking the field set by the app
 * property given at construction. create reads the seller and the restricted-mask flag once. It
 * then hands them to the nested SasSpecFactory or AuctionSpecFactory, or fills the default case
 * inline. The three cases differ only in merchant, productCount and showLikeButton.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.DrawableRes
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.shouldShowBadge
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec
import com.yahoo.mobile.client.android.monocle.util.StringUtils

/**
 * storeBadgeIcon is passed unchanged into every spec that has a seller, whichever property is set.
 */
class RelatedStoreDdPresentSpecFactory(
        private val property: MNCAppProperty,
        /**
         * how the store badge look like, depends on project
         */
        @DrawableRes private val storeBadgeIcon: Int
) {
    fun create(product: MNCProduct, uiSpec: MNCSearchUiSpec): RelatedStoreDdPresentSpec {
        // A product with no extra or no seller yields the all-default spec, so the presenter shows
        // an empty photo block, no badge and no like button.
        val seller = product.extra?.seller ?: return RelatedStoreDdPresentSpec()
        // True only when both conditions hold: an adult product with the mask disabled in uiSpec
        // gets false, and so does a non-adult product with it enabled.
        val showRestrictedMask = product.isAdultProduct && uiSpec.isRestrictedMaskEnabled()
        return when (property) {
            // SAS
            MNCAppProperty.Sas -> {
                SasSpecFactory(
                        seller,
                        storeBadgeIcon,
                        showRestrictedMask
                ).create()
            }
            //Auction
            MNCAppProperty.Auction -> {
                AuctionSpecFactory(
                        seller,
                        storeBadgeIcon,
                        showRestrictedMask
                ).create()
            }
            // Default
            else -> {
                // The default case leaves merchant and productCount null, so the presenter skips
                // the merchant container and formats an empty count.
                RelatedStoreDdPresentSpec(
                        seller.productImageUrls,
                        seller.storeName,
                        seller.logoUrl,
                        seller.shouldShowBadge(),
                        storeBadgeIcon,
                        showRestrictedMask = showRestrictedMask,
                        showLikeButton = false,
                )
            }
        }
    }

    /**
     * Sets merchant so the presenter fills the merchant container, and is the only case that shows
     * the like button.
     */
    @StabilityInferred(parameters = 0)
    class SasSpecFactory(
            private val seller: MNCSeller,
            @DrawableRes private val storeBadgeIcon: Int,
            private val isShowRestrictedMask: Boolean) {

        fun create(): RelatedStoreDdPresentSpec {
            return RelatedStoreDdPresentSpec(
                    productImageUrls = seller.productImageUrls,
                    storeName = seller.storeName,
                    storeIconUrl = seller.logoUrl,
                    showBadge = seller.shouldShowBadge(),
                    badgeIconResId = storeBadgeIcon,
                    merchant = seller,
                    showRestrictedMask = isShowRestrictedMask,
                    showLikeButton = true
            )
        }
    }

    @StabilityInferred(parameters = 0)
    class AuctionSpecFactory(
            private val seller: MNCSeller,
            @DrawableRes private val storeBadgeIcon: Int,
            private val isShowRestrictedMask: Boolean) {

        fun create(): RelatedStoreDdPresentSpec {
            // The only case that fills productCount, passing seller.productCount as a Double to
            // StringUtils.getNumberStringWithComma; the like button stays hidden.
            return RelatedStoreDdPresentSpec(
                    productImageUrls = seller.productImageUrls,
                    storeName = seller.storeName,
                    storeIconUrl = seller.logoUrl,
                    showBadge = seller.shouldShowBadge(),
                    badgeIconResId = storeBadgeIcon,
                    productCount = StringUtils.getNumberStringWithComma(seller.productCount.toDouble()),
                    merchant = seller,
                    showRestrictedMask = isShowRestrictedMask,
                    showLikeButton = false
            )
        }
    }
}
