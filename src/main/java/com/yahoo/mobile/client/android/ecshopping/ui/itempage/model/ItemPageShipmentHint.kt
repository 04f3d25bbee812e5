/*
 * Holds the delivery-time hint shown on the item page: a string resource, an optional format
 * argument and an optional disclaimer. The factories pick the resource from a product's
 * shipping-time rule or from a store sale type, and return null when no hint applies.
 * getDeliveryHintString then resolves the text against a Context.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.content.Context
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ItemPageShipmentHint private constructor(@StringRes private val deliveryHintResId: Int,
                                               private val deliveryHintArg: String?,
                                               var disclaimer: String?) {
    companion object {
        fun from(product: Product?): ItemPageShipmentHint? {

            // Returns null when the product, its rule or the rule type is missing.
            val shippingTimeRule = product?.shippingTimeRule ?: return null
            val ruleType = shippingTimeRule.type ?: return null
            // The disclaimer is looked up by converting the rule type into ShpProduct's enum by
            // constant name, so both enums must share the same names.
            val shippingDisclaimer = ShpConfigManager.getShippingDisclaimer(ShpProduct.ShippingTimeRule.Type.valueOf(ruleType.name))

            return when (ruleType) {
                Product.ShippingTimeRule.Type.NORMAL -> {
                    // NORMAL gives a hint only when FAST delivery is offered, and EXPRESS never
                    // gives one.
                    if (product.availableDeliveryTypes.contains(Shipping.FAST)) {
                        ItemPageShipmentHint(R.string.shp_product_item_delivery_large_merchandise,
                                null, shippingDisclaimer)
                    } else null
                }
                Product.ShippingTimeRule.Type.EXPRESS -> null
                // PRE_ORDER and CUSTOM_ORDER each need their date or day count, and return no hint
                // when that value is null.
                Product.ShippingTimeRule.Type.PRE_ORDER ->
                    product.shippingTimeRule.estimatedDeliveryTs?.let {
                        ItemPageShipmentHint(R.string.shp_product_item_delivery_date,
                                ShpStringUtils.getTimeString(it, "yyyy/MM/dd"), shippingDisclaimer)
                    }
                Product.ShippingTimeRule.Type.CUSTOM_ORDER ->
                    product.shippingTimeRule.daysBeforeDelivery?.let {
                        ItemPageShipmentHint(R.string.shp_product_item_delivery_after,
                                it, shippingDisclaimer)
                    }
                Product.ShippingTimeRule.Type.CONTACT_USER ->
                    ItemPageShipmentHint(R.string.shp_product_item_delivery_book,
                            null, shippingDisclaimer)
            }
        }

        /**
         * Store hints carry no disclaimer and need both arguments. Sale types match by exact,
         * case-sensitive string: "PreSaleByShipDate" formats shippingInfo as a yyyy/MM/dd date,
         * while "PreSaleByShipdays" passes it through unchanged.
         */
        fun fromStore(shippingType: String?, shippingInfo: String?): ItemPageShipmentHint? {
            return when {
                shippingType.isNullOrEmpty() || shippingInfo == null -> null
                shippingType == "PreSaleByShipDate" -> {
                    ItemPageShipmentHint(R.string.shp_product_item_delivery_date,
                            ShpStringUtils.getTimeString(shippingInfo, "yyyy/MM/dd"),
                            null)
                }
                shippingType == "PreSaleByShipdays" -> {
                    ItemPageShipmentHint(R.string.shp_product_item_delivery_after,
                            shippingInfo, null)
                }
                else -> null
            }
        }
    }

    /**
     * With an argument, the resource is formatted with it; otherwise the resource is read as is. A
     * null Context gives null.
     */
    fun getDeliveryHintString(context: Context?): String? {
        if (context == null) {
            return null
        }

        return deliveryHintArg?.let {
            context.getString(deliveryHintResId, it)
        } ?: context.getString(deliveryHintResId)
    }
}
