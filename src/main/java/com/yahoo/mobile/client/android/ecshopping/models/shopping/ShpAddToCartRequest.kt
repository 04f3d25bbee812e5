/*
 * Builds the add-to-cart request body, made of item lines plus promotions applied to them, through
 * four companion factory functions. Each factory starts from an empty request and adds lines built
 * with ShpItemLineRequest.Builder. When the spec chooser result holds an entry for a product id,
 * that product's variants, selected gifts and included gifts are copied onto its builder. Combo
 * packs also register one "PP" promotion whose itemLineIds name the lines it covers.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.deputy.ShpItemLineRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.ShpSpecChooserResult

class ShpAddToCartRequest {
    val itemLines = mutableListOf<ShpItemLineRequest>()

    val appliedPromotions = mutableListOf<ShpAppliedPromotionRequest>()

    companion object {
        // One line of quantity 1 carrying the chosen promotion products, with no applied
        // promotions.
        fun fromNsm(productId: String, products: List<ShpSelectedPromotionProduct>): ShpAddToCartRequest {
            val request = ShpAddToCartRequest()
            request.itemLines.add(ShpItemLineRequest.Builder(productId, 1).products(products).build())
            return request
        }

        fun fromNormalItem(request: ShpItemPageAddToCartRequest): ShpAddToCartRequest {
            val cartRequest = ShpAddToCartRequest()

            // first item with specs/gifts/addons
            val first = ShpItemLineRequest.Builder(request.id, 1)

            // Specs are looked up by request.id. If the chooser result is null or lacks that id,
            // the line keeps only id, quantity and any add-ons.
            request.specChooserResult?.let {
                it.getItem(request.id)?.let { model ->
                    if (model.hasSpecLevelOne() && model.specLevelOne != null) {
                        val opt1 = model.specLevelOne
                        val opt2 = model.specLevelTwo
                        first.variants(opt1!!, opt2)
                    }

                    if (model.hasSelectedGifts()) {
                        first.giftChoices(model.selectedGifts)
                    }

                    if (model.hasGifts()) {
                        first.includedGifts(model.gifts)
                    }
                }
            }

            // Add-ons attach only to the first line, never to the bundle lines.
            if (request.addonList.isNotEmpty()) {
                first.addOns(request.addonList)
            }

            cartRequest.itemLines.add(first.build())

            // Each bundle add-on becomes its own quantity-1 line after the main line, with no
            // specs copied.
            if (request.bundleAddonList.isNotEmpty()) {
                for (bundleItem in request.bundleAddonList) {
                    val anotherItem = ShpItemLineRequest.Builder(bundleItem, 1)
                    cartRequest.itemLines.add(anotherItem.build())
                }
            }

            return cartRequest
        }

        fun fromComboPack(request: ShpItemPageAddToCartRequest): ShpAddToCartRequest {
            val cartRequest = ShpAddToCartRequest()

            // The promotion id is the item-page id itself.
            val promotion = ShpAppliedPromotionRequest(type = "PP", id = request.id)
            cartRequest.appliedPromotions.add(promotion)

            // Line ids are 1-based strings in loop order, so three products give lines "1", "2"
            // and "3", and all three are listed in the promotion.
            var index = 1
            for ((productId, quantity) in request.comboPackProducts) {

                val item = ShpItemLineRequest.Builder(productId, quantity)
                        .itemLineId(index.toString())

                request.specChooserResult?.let {
                    it.getItem(productId)?.let { model ->
                        if (model.hasSpecLevelOne() && model.specLevelOne != null) {
                            item.variants(model.specLevelOne!!, model.specLevelTwo)
                        }

                        if (model.hasSelectedGifts()) {
                            item.giftChoices(model.selectedGifts)
                        }

                        if (model.hasGifts()) {
                            item.includedGifts(model.gifts)
                        }
                    }
                }

                cartRequest.itemLines.add(item.build())
                // Keeps the promotion's itemLineIds in step with each line added above.
                promotion.itemLineIds.add(index.toString())
                index++
            }

            return cartRequest
        }

        // A single quantity-1 line with the product's chooser specs, like fromNormalItem's main
        // line but without add-ons or bundles.
        fun fromProduct(productId: String, specChooserResult: ShpSpecChooserResult?): ShpAddToCartRequest {
            val request = ShpAddToCartRequest()

            val item = ShpItemLineRequest.Builder(productId, 1)

            specChooserResult?.let {
                it.getItem(productId)?.let { model ->
                    if (model.hasSpecLevelOne() && model.specLevelOne != null) {
                        item.variants(model.specLevelOne!!, model.specLevelTwo)
                    }

                    if (model.hasSelectedGifts()) {
                        item.giftChoices(model.selectedGifts)
                    }

                    if (model.hasGifts()) {
                        item.includedGifts(model.gifts)
                    }
                }
            }

            request.itemLines.add(item.build())

            return request
        }
    }
}
