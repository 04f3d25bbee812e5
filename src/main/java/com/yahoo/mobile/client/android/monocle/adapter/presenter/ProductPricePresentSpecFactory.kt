/*
 * Turns an MNCProduct into a ProductPricePresentSpec by picking a rule set for the app property:
 * Sas, Store (shared by Yahoo and Store) and Auction each have their own nested factory. Each
 * nested factory reads the prices it needs once, in its constructor. Its create then walks an
 * ordered list of cases, and the first match decides which price goes first, whether a second
 * price is shown and whether it is struck through. Prices are formatted with StringUtils helpers,
 * and fixed wording comes from string resources.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.isLowPrice
import com.yahoo.mobile.client.android.monocle.model.isPriceDown
import com.yahoo.mobile.client.android.monocle.model.isV3PriceDown
import com.yahoo.mobile.client.android.monocle.util.StringUtils

import kotlin.collections.getOrNull

/**
 * tagSpecFactory is passed on only to the Auction rules, where it builds the discount tag; the
 * other properties ignore it.
 */
class ProductPricePresentSpecFactory(
    private val property: MNCAppProperty,
    private val tagSpecFactory: TagSpecFactory? = null
) {
    fun create(product: MNCProduct): ProductPricePresentSpec {
        return when (property) {
            MNCAppProperty.Sas -> SasSpecFactory(product).create()
            MNCAppProperty.Yahoo -> StoreSpecFactory(product).create()
            MNCAppProperty.Store -> StoreSpecFactory(product).create()
            MNCAppProperty.Auction -> AuctionSpecFactory(product, tagSpecFactory).create()
        }
    }

    class SasSpecFactory(
        product: MNCProduct
    ) {
        /**
         * This is the first promotion's price, or 0.0 when there is no promotion or it has no
         * price; containPromotion below relies on 0.0 meaning none.
         */
        private val promotionPrice = product.promotions.getOrNull(0)?.price?.toDouble() ?: 0.0
        /**
         * A missing or non-positive current price falls back to the list price, so the comparisons
         * against listPrice below see equal values. For example, current 0 and list 500 show 500
         * alone unless a promotion applies.
         */
        private val currentPrice =
            product.currentPrice?.takeIf { it > 0 } ?: product.listPrice
        private val listPrice = product.listPrice
        private val containPromotion = promotionPrice > 0
        private val promotionType = if (containPromotion) {
            product.promotions.getOrNull(0)?.activityRules?.type
        } else null
        /**
         * A strategic cut needs both a lower current price and one of the three product flags, and
         * it wins over any promotion.
         */
        private val isStrategicPriceCut =
            (currentPrice < listPrice) && (isPriceDown(product) || isV3PriceDown(product) || isLowPrice(product))

        fun create(): ProductPricePresentSpec {
            return when {
                isStrategicPriceCut -> {
                    ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(currentPrice),
                        price2 = StringUtils.getPrice(listPrice),
                        strikePrice2 = true
                    )
                }

                // Reached only without a strategic cut. For example, promotion 70 with current 90
                // gives 70 with 90 struck. Promotion 95 with current 90 gives 95 for types 0 or 1,
                // otherwise 90 alone.
                containPromotion -> {
                    if (promotionPrice < currentPrice) {
                        ProductPricePresentSpec(
                            price1 = StringUtils.getPrice(promotionPrice),
                            price2 = StringUtils.getPrice(currentPrice),
                            strikePrice2 = true
                        )
                    } else {
                        // Promotion types 0 and 1 show the promotion price itself
                        val price =
                            if (promotionType == 0 || promotionType == 1) {
                                promotionPrice
                            } else {
                                currentPrice
                            }
                        ProductPricePresentSpec(StringUtils.getPrice(price))
                    }
                }

                // A plain markdown without a promotion or flags still strikes the list price,
                // giving the same output as the strategic case.
                currentPrice < listPrice -> {
                    ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(currentPrice),
                        price2 = StringUtils.getPrice(listPrice),
                        strikePrice2 = true
                    )
                }

                else -> ProductPricePresentSpec(price1 = StringUtils.getPrice(currentPrice))
            }
        }
    }

    /**
     * Yahoo and Store share these rules. A positive promotion price is shown with a hint label
     * instead of a strike, and the second price is the lower of the current and list prices.
     */
    class StoreSpecFactory(
        product: MNCProduct
    ) {
        /**
         * Falls back to the list price when the current price is missing or not above zero.
         */
        private val price = product.currentPrice?.takeIf { it > 0.0 } ?: product.listPrice
        private val promoPrice = product.getPromotionPrice().toDouble()
        private val listPrice = product.listPrice

        fun create(): ProductPricePresentSpec {
            return when {
                (promoPrice > 0 && promoPrice == price) -> {
                    // The promotion equals the current price, so there is nothing to compare
                    // against.
                    return ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(promoPrice)
                    )
                }

                (promoPrice > 0 && promoPrice < price && price < listPrice) -> {
                    // For example, list 100, current 90 and promotion 80 give 80, the hint, then
                    // 90.
                    return ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(promoPrice),
                        priceHint = string(R.string.ymnc_item_price_hint),
                        price2 = StringUtils.getPrice(price)
                    )
                }

                (promoPrice > 0 && promoPrice < listPrice && listPrice <= price) -> {
                    // For example, list 100, current 120 and promotion 80 give 80, the hint, then
                    // 100.
                    return ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(promoPrice),
                        priceHint = string(R.string.ymnc_item_price_hint),
                        price2 = StringUtils.getPrice(listPrice)
                    )
                }

                else -> {
                    // The strike is used only when there is no promotion. A positive promotion
                    // that matched none of the cases above, such as one above the current price,
                    // ends at the single current price below.
                    if (promoPrice <= 0 && price < listPrice) {
                        return ProductPricePresentSpec(
                            price1 = StringUtils.getPrice(price),
                            price2 = StringUtils.getPrice(listPrice),
                            strikePrice2 = true
                        )
                    }
                    return ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(price)
                    )
                }
            }
        }
    }

    /**
     * The Auction rules check, in order, call-for-price, used car, a min–max range, V3 bid, and
     * last the plain current versus list price; the first true case wins.
     */
    class AuctionSpecFactory(
        product: MNCProduct,
        tagSpecFactory: TagSpecFactory?
    ) {
        private val isV3Bid = product.isV3Bid()
        private val isUsedCar = product.isUsedCar() || product.isV3UsedCar()
        private val isCallForPrice = product.isCallForPrice() || product.isV3CallForPrice()
        private val biddingPrice = product.biddingPrice
        /**
         * Null when the product has no current price or it is zero or negative, so later branches
         * fall back to the list price.
         */
        private val currentPrice: Double? =
            product.currentPrice?.takeIf { it > 0.0 }
        private val listPrice = product.listPrice
        private val minPrice = product.minPrice
        private val maxPrice = product.maxPrice
        /**
         * Null when the product has no discount wording or no tagSpecFactory was given; it is used
         * only in the struck-price case.
         */
        private val discountTagSpec =
            product.discountWording?.let { tagSpecFactory?.createDiscountTag(it) }

        fun create(): ProductPricePresentSpec {
            return if (isCallForPrice) {
                ProductPricePresentSpec(
                    price1 = string(R.string.ymnc_item_call_for_price)
                )
            } else if (isUsedCar) {
                // Used cars are formatted through getUsedCarPrice instead of getPrice.
                val price = currentPrice ?: listPrice

                ProductPricePresentSpec(
                    price1 = StringUtils.getUsedCarPrice(price)
                )
            } else if (minPrice > 0 && maxPrice > 0) {
                // Both bounds must be positive. For example, min 100 and max 500 fill
                // ymnc_price_min_to_max with the two formatted prices.
                ProductPricePresentSpec(
                    price1 = string(
                        R.string.ymnc_price_min_to_max,
                        StringUtils.getPrice(minPrice),
                        StringUtils.getPrice(maxPrice)
                    )
                )
            } else if (isV3Bid) {
                ProductPricePresentSpec(
                    price1 = StringUtils.getPrice(biddingPrice)
                )
            } else {
                // For example, current 80 with list 100 gives 80 with 100 struck, plus any
                // discount tag. A current price of 120, or none, gives a single price: 120 or the
                // list price.
                if (currentPrice != null && currentPrice < listPrice) {
                    ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(currentPrice),
                        price2 = StringUtils.getPrice(listPrice),
                        strikePrice2 = true,
                        discountTagSpec = discountTagSpec
                    )
                } else {
                    ProductPricePresentSpec(
                        price1 = StringUtils.getPrice(currentPrice ?: listPrice)
                    )
                }
            }
        }
    }
}
