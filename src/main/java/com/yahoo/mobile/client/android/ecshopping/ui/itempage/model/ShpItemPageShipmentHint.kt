/*
 * Holds the delivery hint for an item: a string resource id, an optional format argument and an
 * optional disclaimer. Two factories choose the resource, one from a product's shipping time rule
 * and one from a store sale type and info pair, and each returns null when no case matches. The
 * hint becomes text only later, through getDeliveryHintString, which needs a Context.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpItemPageShipmentHint private constructor(
    @StringRes
    private val deliveryHintResId: Int,
    private val deliveryHintArg: String?,
    var disclaimer: String?
) {

    /**
     * Returns null without a context. Otherwise the resource is formatted with the argument when
     * one is set, and read plainly when the argument is null.
     */
    fun getDeliveryHintString(context: Context?): String? {
        if (context == null) {
            return null
        }
        return deliveryHintArg?.let { args ->
            context.getString(deliveryHintResId, args)
        } ?: context.getString(deliveryHintResId)
    }

    companion object {

        /**
         * Returns null for a null product, a missing rule type or an unmatched case. The
         * disclaimer is looked up from config by rule type before branching, so every hint created
         * here carries it. For example, CUSTOM_ORDER with daysBeforeDelivery "3" gives the
         * delivery_after resource with argument "3".
         */
        fun from(product: ShpProduct?): ShpItemPageShipmentHint? {
            var hint: ShpItemPageShipmentHint? = null
            if (product != null) {
                product.shippingTimeRule?.type?.let {
                    val disclaimer = ShpConfigManager.getShippingDisclaimer(it)
                    when (it) {
                        ShpProduct.ShippingTimeRule.Type.CUSTOM_ORDER -> {
                            // A custom order without daysBeforeDelivery gets no hint.
                            if (product.shippingTimeRule?.daysBeforeDelivery != null) {
                                hint = ShpItemPageShipmentHint(
                                    R.string.shp_product_item_delivery_after,
                                    product.shippingTimeRule?.daysBeforeDelivery,
                                    disclaimer
                                )
                            }
                        }
                        ShpProduct.ShippingTimeRule.Type.PRE_ORDER -> {
                            // The estimated delivery timestamp is formatted as yyyy/MM/dd, and
                            // that string becomes the argument.
                            if (product.shippingTimeRule?.estimatedDeliveryTs != null) {
                                hint = ShpItemPageShipmentHint(
                                    R.string.shp_product_item_delivery_date,
                                    ShpStringUtils.getTimeString(
                                        product.shippingTimeRule?.estimatedDeliveryTs,
                                        "yyyy/MM/dd"
                                    ),
                                    disclaimer
                                )
                            }
                        }
                        // Contact-user products always get a hint, and it takes no argument.
                        ShpProduct.ShippingTimeRule.Type.CONTACT_USER -> {
                            hint = ShpItemPageShipmentHint(
                                R.string.shp_product_item_delivery_book,
                                null,
                                disclaimer
                            )
                        }
                        ShpProduct.ShippingTimeRule.Type.NORMAL -> {
                            // The == true check treats a null list of delivery types as false, so
                            // a normal rule yields a hint only when FAST is offered.
                            if (product.availableDeliveryTypes?.contains(ShpShipping.FAST) == true) {
                                hint = ShpItemPageShipmentHint(
                                    R.string.shp_product_item_delivery_large_merchandise,
                                    null,
                                    disclaimer
                                )
                            }
                        }
                        // Express shipping never gets a hint.
                        ShpProduct.ShippingTimeRule.Type.EXPRESS -> { }
                    }
                }
            }
            return hint
        }

        /**
         * Needs a non-empty saleType and a non-null saleTypeInfo. The match is exact, so any other
         * sale type returns null. Store hints never carry a disclaimer. For PreSaleByShipDate the
         * info is formatted as a date, and for PreSaleByShipdays it is used as the day count
         * without change.
         */
        fun fromStore(saleType: String?, saleTypeInfo: String?): ShpItemPageShipmentHint? {
            var hint: ShpItemPageShipmentHint? = null
            if (!saleType.isNullOrEmpty() && saleTypeInfo != null) {
                if (saleType == "PreSaleByShipDate") {
                    hint = ShpItemPageShipmentHint(
                        R.string.shp_product_item_delivery_date,
                        ShpStringUtils.getTimeString(saleTypeInfo, "yyyy/MM/dd"),
                        null
                    )
                } else if (saleType == "PreSaleByShipdays"){
                    hint = ShpItemPageShipmentHint(
                        R.string.shp_product_item_delivery_after,
                        saleTypeInfo,
                        null
                    )
                }
            }
            return hint
        }
    }
}
