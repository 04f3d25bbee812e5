/*
 * Builds a display model of a listing's specs, shipping date, use status, location and minimum
 * quantity. The public factory wraps an AucListingItem in AucProductSpecAndStatusProvider and
 * fills each field from one of the provider's parse calls. Only statusDescription is non-null.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

data class AucProductSpecAndStatusUiModel(
        val productSpecs: List<Spec>,
        val shippingDateDesc: String?,
        val statusDescription: String,
        val location: String?,
        val minQuantity: String?,
) {
    data class Spec(
            val title: String,
            val description: String
    )

    companion object {
        fun of(listingItem: AucListingItem): AucProductSpecAndStatusUiModel {
            return of(AucProductSpecAndStatusProvider(listingItem))
        }

        /**
         * Taking the provider type lets any ProductSpecAndStatusProvider feed the same field
         * mapping, and the parse calls run in the listed order.
         */
        private fun of(provider: ProductSpecAndStatusProvider): AucProductSpecAndStatusUiModel {
            return AucProductSpecAndStatusUiModel(
                productSpecs = provider.parseSpecs(),
                shippingDateDesc = provider.parseShippingDateDescription(),
                statusDescription = provider.parseUseStatusDescription(),
                location = provider.parseLocation(),
                minQuantity = provider.parseMinQuantity()
            )
        }
    }
}
