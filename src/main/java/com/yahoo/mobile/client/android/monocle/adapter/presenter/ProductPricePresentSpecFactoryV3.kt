/*
 * A variant price rule lookup that replaces only the Sas rules and sends every other property to
 * ProductPricePresentSpecFactory. That factory is built without a tagSpecFactory, so Auction
 * prices from here never carry a discount tag.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.util.StringUtils

class ProductPricePresentSpecFactoryV3(
    private val property: MNCAppProperty
) {
    fun create(product: MNCProduct): ProductPricePresentSpec {
        return when (property) {
            MNCAppProperty.Sas -> SasSpecFactory(product).create()
            else -> ProductPricePresentSpecFactory(property).create(product)
        }
    }

    class SasSpecFactory(
        product: MNCProduct
    ) {
        private val currentPrice = product.currentPrice
        private val marketPrice = product.listPrice

        fun create(): ProductPricePresentSpec {
            // Only a nonzero current price below the list price shows both prices; otherwise the
            // list price stands alone. For example, current 0 or 120 with list 100 both show 100.
            return if (currentPrice != 0.0 && currentPrice < marketPrice) {
                ProductPricePresentSpec(
                    price1 = StringUtils.getPrice(currentPrice),
                    price2 = StringUtils.getPrice(marketPrice),
                    strikePrice2 = true
                )
            } else {
                ProductPricePresentSpec(
                    price1 = StringUtils.getPrice(marketPrice)
                )
            }
        }
    }
}
