/*
 * Wraps an item-page product together with its recommended products and an optional set of bank
 * promotions. createAddonList turns the product's raw add-on entries into ECSuperAddon values.
 * getBankPromotions exposes the stored promotions only when the product's pay types include a card
 * method, so callers see null otherwise.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperAddon

class StoItemPage(
    val product: ItemPageProduct,
    val recommendedProducts: List<SearchSdkProduct>,
    private val bankPromotions: BankPromotions?
) {
    fun createAddonList(): List<ECSuperAddon> {
        // A missing productDetail, addons or addon list gives an empty result rather than null.
        val addons = product.productDetail?.addons?.addon ?: emptyList()

        return addons.mapNotNull {
            // Entries lacking a productId or title are dropped; imageUrl and price are passed
            // through even when null.
            if (it.productId != null && it.title != null) {
                ECSuperAddon(
                    id = it.productId,
                    title = it.title,
                    imageUrl = it.imageUrl,
                    price = it.price
                )
            } else null
        }
    }

    fun getBankPromotions(): BankPromotions? {
        // Returns null when productDetail, payTypes or its list is missing, or when that list is
        // empty.
        val productDetails = product.productDetail ?: return null
        val payTypes = productDetails.payTypes?.payType
        if (payTypes.isNullOrEmpty()) return null

        // True if any one pay type matches one of these ten card ids, for example a list holding
        // only CARD_6_INSTALLMENTS.
        val hasCardPaymentType = payTypes.any {
            it.payTypeId == PayType.PayTypeId.CARD ||
                    it.payTypeId == PayType.PayTypeId.CARD_2 ||
                    it.payTypeId == PayType.PayTypeId.CARD_INSTALLMENTS ||
                    it.payTypeId == PayType.PayTypeId.CARD_3_INSTALLMENTS ||
                    it.payTypeId == PayType.PayTypeId.CARD_6_INSTALLMENTS ||
                    it.payTypeId == PayType.PayTypeId.CARD_12_INSTALLMENTS ||
                    it.payTypeId == PayType.PayTypeId.CARD_3_INSTALLMENTS_NO_INTEREST ||
                    it.payTypeId == PayType.PayTypeId.CARD_6_INSTALLMENTS_NO_INTEREST ||
                    it.payTypeId == PayType.PayTypeId.CARD_12_INSTALLMENTS_NO_INTEREST ||
                    it.payTypeId == PayType.PayTypeId.CARD_24_INSTALLMENTS_NO_INTEREST
        }

        return if (hasCardPaymentType) bankPromotions else null
    }
}
