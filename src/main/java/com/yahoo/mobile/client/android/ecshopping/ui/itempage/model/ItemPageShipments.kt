/*
 * Collects all shipping options for an item page, together with the shared hint, the e-ticket flag
 * and the term texts. Each factory converts one source into ItemPageShipment entries, sorts them
 * with their compareTo, and fills in whatever extra data that source offers. The shopping-product
 * path also builds the purchase and trading terms as HTML.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import android.text.Spanned
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class ItemPageShipments {
    val shipments: MutableList<ItemPageShipment> = mutableListOf()
    var hint: ItemPageShipmentHint? = null
    var isETicket: Boolean = false
    var purchaseTerm: Spanned? = null
    var tradingTerm: Spanned? = null

    companion object {
        fun from(product: Product): ItemPageShipments {
            val shipments = ItemPageShipments()

            shipments.isETicket = product.isETicket()

            // Every option shares the product's single rule and flags, so the ESD and e-ticket
            // flags apply to every HOME entry alike.
            product.availableDeliveryTypes.map {
                shipments.shipments.add(ItemPageShipment.from(
                    it, product.shippingTimeRule, product.isESD(), product.isETicket()))
            }
            // Sorting follows ItemPageShipment's ordering: type first, then fee.
            shipments.shipments.sort()
            shipments.hint = ItemPageShipmentHint.from(product)

            // Each term becomes its title, one bulleted line per item, and a blank line, and one
            // more break closes the block. Example: a term "A" with items x and y gives "A<br />•
            // x<br />• y<br /><br />", followed by a final "<br />". An empty list leaves
            // purchaseTerm null.
            val purchaseTerms = product.purchaseTerms
            if (purchaseTerms.isNotEmpty()) {
                val termBuilder = StringBuilder()
                for (term in purchaseTerms) {
                    termBuilder.append(term.title).append("<br />")
                    term.term?.forEach { t ->
                        termBuilder.append("\u2022 ").append(t).append("<br />")
                    }
                    termBuilder.append("<br />")
                }

                termBuilder.append("<br />")

                shipments.purchaseTerm = ShpStringUtils.fromHtml(termBuilder.toString())
            }

            val tradingTerms = product.tradingTerms
            if (tradingTerms.isNotEmpty()) {
                val tradingTermBuilder = StringBuilder()
                for (term in tradingTerms) {
                    tradingTermBuilder.append(term).append("<br />")
                }

                tradingTermBuilder.append("<br />")

                shipments.tradingTerm = ShpStringUtils.fromHtml(tradingTermBuilder.toString())
            }

            return shipments
        }

        /**
         * Promotion details give no hint or terms, and a null delivery-type list yields no
         * shipments.
         */
        fun from(promotionDetail: PromotionDetail): ItemPageShipments {
            val shipments = ItemPageShipments()
            promotionDetail.deliveryTypes.orEmpty().map {
                shipments.shipments.add(ItemPageShipment.from(it))
            }
            shipments.shipments.sort()

            return shipments
        }

        fun from(productDetails: ESProductDetails): ItemPageShipments {
            val shipments = ItemPageShipments()
            productDetails.shippings?.shipping.orEmpty().map {
                shipments.shipments.add(ItemPageShipment.from(it))
            }
            shipments.shipments.sort()
            shipments.hint = ItemPageShipmentHint.fromStore(productDetails.saleType,
                    productDetails.saleTypeInfo)
            // Store details already supply purchaseTerm as a Spanned, so no HTML is built here.
            shipments.purchaseTerm = productDetails.purchaseTerm
            return shipments
        }
    }

    /**
     * True if at least one option has a FREE fee, even when other options charge.
     */
    fun isFreeShipment(): Boolean {
        return shipments.any { it.fee.type == ItemPageShipment.Fee.Type.FREE }
    }

    fun hasShipments(): Boolean {
        return shipments.isNotEmpty()
    }

}
