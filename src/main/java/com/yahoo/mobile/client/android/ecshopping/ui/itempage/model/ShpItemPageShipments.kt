/*
 * Gathers an item's delivery options and related text from one of three sources: a product, a
 * promotion detail or a store product detail. Each factory turns the source's delivery entries
 * into ShpItemPageShipment objects and then sorts them in their natural order, so the source order
 * is lost. Only the product factory sets isETicket and builds the purchase and trading terms from
 * HTML. The promotion factory fills only the list. The store factory adds a sale-type hint and
 * copies the purchase term as it is.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.text.Spanned

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ShpItemPageShipments {

    var hint: ShpItemPageShipmentHint? = null

    var isETicket = false

    val shipments = mutableListOf<ShpItemPageShipment>()

    var purchaseTerm: Spanned? = null

    var tradingTerm: Spanned? = null

    fun hasShipments(): Boolean {
        return shipments.isNotEmpty()
    }

    /**
     * True as soon as any shipment has a FREE fee, and false for an empty list.
     */
    fun isFreeShipment(): Boolean {
        shipments.forEach {
            if (it.fee.type == ShpItemPageShipment.Fee.Type.FREE) {
                return true
            }
        }
        return false
    }

    companion object {

        fun from(product: ShpProduct): ShpItemPageShipments {
            val shipments = ShpItemPageShipments()
            shipments.isETicket = product.isETicket()
            // A null list of delivery types leaves shipments empty. Each type is combined with the
            // same shipping rule and the same ESD and e-ticket flags.
            product.availableDeliveryTypes?.forEach {
                shipments.shipments.add(
                    ShpItemPageShipment.from(
                        it,
                        product.shippingTimeRule,
                        product.isESD(),
                        product.isETicket()
                    )
                )
            }
            shipments.shipments.sort()
            shipments.hint = ShpItemPageShipmentHint.from(product)
            // A null or empty list of terms leaves purchaseTerm null.
            product.purchaseTerms?.also { purchaseTerms ->
                if (purchaseTerms.isNotEmpty()) {
                    // Each term block is its title, a break, one bulleted line per entry and then
                    // a blank break, and one more break closes the whole text. For example, title
                    // A with entries x and y gives A<br />• x<br />• y<br /><br /><br />.
                    val purchaseTermsBuilder = StringBuilder()
                    purchaseTerms.forEach { purchaseTerm ->
                        purchaseTermsBuilder.append(purchaseTerm.title)
                        purchaseTermsBuilder.append("<br />")
                        purchaseTerm.term?.forEach {
                            purchaseTermsBuilder.append("\u2022 ")
                            purchaseTermsBuilder.append(it)
                            purchaseTermsBuilder.append("<br />")
                        }
                        purchaseTermsBuilder.append("<br />")
                    }
                    shipments.purchaseTerm = ShpStringUtils.fromHtml(
                        purchaseTermsBuilder.append("<br />")
                            .toString()
                    )
                }
            }
            // Each trading term is followed by a break, and one extra break is added at the end. A
            // null or empty list leaves tradingTerm null.
            product.tradingTerms?.also { tradingTerms ->
                if (tradingTerms.isNotEmpty()) {
                    val tradingTermsBuilder = StringBuilder()
                    tradingTerms.forEach {
                        tradingTermsBuilder.append(it)
                        tradingTermsBuilder.append("<br />")
                    }
                    shipments.tradingTerm = ShpStringUtils.fromHtml(
                        tradingTermsBuilder.append("<br />")
                            .toString()
                    )
                }
            }
            return shipments
        }

        /**
         * The hint, both terms and isETicket keep their defaults here.
         */
        fun from(promotionDetail: ShpPromotionDetail): ShpItemPageShipments {
            val shipments = ShpItemPageShipments()
            (promotionDetail.deliveryTypes ?: emptyList()).forEach {
                shipments.shipments.add(ShpItemPageShipment.from(it))
            }
            shipments.shipments.sort()
            return shipments
        }

        /**
         * The purchase term is already Spanned, so it is copied without any HTML building, and
         * tradingTerm stays null.
         */
        fun from(productDetails: ShpStoreProductDetail): ShpItemPageShipments {
            val shipments = ShpItemPageShipments()
            (productDetails.shippings?.shipping ?: emptyList()).forEach {
                shipments.shipments.add(ShpItemPageShipment.from(it))
            }
            shipments.shipments.sort()
            shipments.hint = ShpItemPageShipmentHint.fromStore(
                productDetails.saleType,
                productDetails.saleTypeInfo
            )
            shipments.purchaseTerm = productDetails.purchaseTerm
            return shipments
        }
    }
}
