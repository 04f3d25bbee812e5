/*
 * Copies per-delivery-type quantity limits from a fetched combo result onto the product given at
 * construction, changing that product in place. It runs as a suspend callback that takes the combo
 * result. When either side has no delivery list, it logs a handled exception and leaves the
 * product unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProducts
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.security.InvalidParameterException

private class IncreaseQuantityLimitSync(
    private val product: ShpPromotionProduct
) : suspend (ShpPromotionProducts) -> Unit {
    override suspend fun invoke(comboProduct: ShpPromotionProducts) {
        val comboLimits = comboProduct.availableDeliveries
        // The combo is checked first, so when both lists are null only the combo's missing list is
        // logged.
        if (comboLimits == null) {
            YCrashManager.logHandledException(InvalidParameterException("comboProduct.availableDeliveries is null"))
            return
        }

        val productLimits = product.availableDeliveries
        if (productLimits == null) {
            YCrashManager.logHandledException(InvalidParameterException("product.availableDeliveries is null"))
            return
        }

        // Every pair of combo and product entries is compared. A product entry whose delivery type
        // matches takes the combo's limit, and if several combo entries share a type, the last one
        // wins. Types that have no match keep their old limit.
        comboLimits.forEach { comboLimit ->
            productLimits.forEach { productLimit ->
                if (productLimit.deliveryType == comboLimit.deliveryType
                    && productLimit.limit != comboLimit.limit
                ) {
                    productLimit.limit = comboLimit.limit
                }
            }
        }
    }
}
