/*
 * Turns a product's shipping data into one display string for the Sas app property, while other
 * properties get an empty spec. SasSpecFactory.create picks a path by product kind: shopping
 * products map their delivery types to fixed labels, Sas products read a fee type and fee amounts
 * into formatted strings, and anything else yields no text. All labels come from string resources
 * through the resolver's string function.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDeliveryType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCShippingInfoFee
import com.yahoo.mobile.client.android.monocle.model.isSas
import com.yahoo.mobile.client.android.monocle.model.isShopping

internal class ProductShippingInfoPresentSpecFactory(
    private val property: MNCAppProperty
) {

    fun create(product: MNCProduct): ProductShippingInfoPresentSpec {
        return when (property) {
            MNCAppProperty.Sas -> SasSpecFactory(product).create()
            else -> ProductShippingInfoPresentSpec()
        }
    }

    class SasSpecFactory(
        private val product: MNCProduct
    ) {
        private fun buildFromShoppingProducts(): ProductShippingInfoPresentSpec {
            // Branch order sets priority: a product with both Home and Store delivery gets the
            // free-shipping label, because the first matching branch wins.
            return when {
                product.hasDeliveryType(MNCDeliveryType.Home) -> {
                    ProductShippingInfoPresentSpec(string(R.string.ymnc_shipping_fee_free))
                }
                product.hasDeliveryType(MNCDeliveryType.Store) -> {
                    ProductShippingInfoPresentSpec(string(R.string.ymnc_shipping_fee_by_store))
                }
                product.hasDeliveryType(MNCDeliveryType.Fast) -> {
                    ProductShippingInfoPresentSpec(string(R.string.ymnc_shipping_fee_by_fast))
                }
                else -> ProductShippingInfoPresentSpec()
            }
        }

        private fun buildFromSasProducts(): ProductShippingInfoPresentSpec {
            val type: String? = product.shippingInfo?.feeType
            val shippingFee: MNCShippingInfoFee? = product.shippingInfo?.fee

            // Fee types are matched as exact, case-sensitive strings; an unknown or missing type
            // leaves the text null.
            return when (type) {
                "Fixed" -> {
                    val fee = shippingFee?.amount
                    // A missing amount is formatted as 0 instead of failing.
                    ProductShippingInfoPresentSpec(string(R.string.ymnc_shipping_fee_fixed, fee ?: 0))
                }
                "PriceLine" -> {
                    val fee = shippingFee?.amount
                    val condition = shippingFee?.condition
                    // Amount and condition each fall back to 0 when absent and are passed as two
                    // format arguments in that order.
                    ProductShippingInfoPresentSpec(
                        string(
                            R.string.ymnc_shipping_fee_price_line,
                            fee ?: 0,
                            condition ?: 0
                        )
                    )
                }
                "Free" -> {
                    ProductShippingInfoPresentSpec(
                        string(R.string.ymnc_shipping_fee_free))
                }
                else -> ProductShippingInfoPresentSpec()
            }
        }

        fun create(): ProductShippingInfoPresentSpec {
            // isShopping is tested first, so a product for which both checks hold is treated as a
            // shopping product.
            return when {
                product.isShopping -> {
                    buildFromShoppingProducts()
                }
                product.isSas -> {
                    buildFromSasProducts()
                }
                else -> {
                    ProductShippingInfoPresentSpec()
                }
            }
        }
    }
}
