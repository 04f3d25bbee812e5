/*
 * Adapts a legacy product detail into a selected promotion product with a fixed quantity of one.
 * Its fields come from an inner object whose getters read the legacy product on each access and
 * use empty strings for missing text.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpSelectedPromotionProduct

class ShpNsmSelectedProduct(
    private val legacyProduct: ShpLegacyProductDetails,
    private val userSelectedSpecIdList: List<Int>?
) : ShpSelectedPromotionProduct {
    override val quantity: Int get() = DEFAULT_QUANTITY

    override val product: ShpSelectedPromotionProduct.ECPromotionProduct get() = promotionProduct

    /**
     * Builds a new list on each read: the product's own spec id first, then user-chosen ids that
     * are not already present. For example, extra spec 5 and user list [3,5,3] give [5,3]. Without
     * an extra, the list is empty even if the user chose specs.
     */
    override val selectedSpecList: List<Int> get() {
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
        override val id: String get() = legacyProduct.id ?: ""

        override val specId: Int? get() = legacyProduct.extra?.specId

        override val name: String get() = legacyProduct.getName() ?: ""

        override val currentPrice: Int get() = legacyProduct.currentPrice

        override val defaultImageUrl: String get() = legacyProduct.defaultImageUrl ?: ""

        override val purchaseLimit: Int get() = legacyProduct.purchaseLimit

        override fun getPurchaseLimit(specId: Int): Int = legacyProduct.purchaseLimit
    }

    private companion object {
        const val DEFAULT_QUANTITY = 1
    }
}
