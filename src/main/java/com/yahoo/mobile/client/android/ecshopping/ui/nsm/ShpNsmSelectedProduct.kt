package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSelectedPromotionProduct

class ShpNsmSelectedProduct(
    private val legacyProduct: ShpLegacyProductDetails,
    private val userSelectedSpecIdList: List<Int>?
) : ShpSelectedPromotionProduct {
    /**
     * Always reports a quantity of one.
     */
    override fun getQuantity(): Int = DEFAULT_QUANTITY

    override fun getProduct(): ShpSelectedPromotionProduct.ECPromotionProduct = promotionProduct

    override fun getSelectedSpecList(): MutableList<Int> {
        // The extra's specId comes first, then user picks not yet present. The list is empty when
        // extra is null, even if the user picked specs. For example, specId 5 with picks [5, 7]
        // gives [5, 7].
        val result = mutableListOf<Int>()
        legacyProduct.extra?.let { extra ->
            extra.specId?.let { specId ->
                result.add(specId)
            }
            userSelectedSpecIdList?.forEach { specId ->
                if (!result.contains(specId)) {
                    result.add(specId)
                }
            }
        }
        return result
    }

    private val promotionProduct = object : ShpSelectedPromotionProduct.ECPromotionProduct {
        // A missing id, name or image URL becomes an empty string.
        override fun getId(): String = legacyProduct.id ?: ""

        override fun getSpecId(): Int? = legacyProduct.extra?.specId

        override fun getName(): String = legacyProduct.name ?: ""

        override fun getCurrentPrice(): Int = legacyProduct.currentPrice

        override fun getDefaultImageUrl(): String = legacyProduct.defaultImageUrl ?: ""

        override fun getPurchaseLimit(): Int = legacyProduct.purchaseLimit

        override fun getPurchaseLimit(specId: Int): Int = legacyProduct.purchaseLimit
    }

    private companion object {
        const val DEFAULT_QUANTITY = 1
    }
}
