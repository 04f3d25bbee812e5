/*
 * Validates tiered buy-more promotions against a base price. Each tier must raise the quantity
 * above the previous tier's quantity and lower the price below the previous tier's price, with
 * tier 0 compared to a quantity of 1 and to the base price. The public getters read tier values by
 * index and return null for out-of-range indices or prices that don't parse. isConfigEnabled gates
 * both error methods, so a tier shows errors only once the tier before it is valid, and
 * isPromotionValid folds the same checks over every tier. The state never changes after
 * construction, and the Factory interface builds a snapshot from its two properties.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.util.format
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.collections.immutable.PersistentList

/**
 * This class represents Multi-Qty Promotion screen state and contains logics for calculation
 *
 * @property basePrice - serves as the default price for the first promotion
 * @property buyMorePromotions - contains promotion price and quantity
 */
class AucMultiQtyPromotionScreenState(
    val basePrice: Double?,
    val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>?,
) {

    /**
     * Prices are stored as strings, so a blank or non-numeric price yields null, as does an index
     * outside the list.
     */
    fun getPrice(configIndex: Int): Double? {
        return buyMorePromotions?.getOrNull(configIndex)?.price?.toDoubleOrNull()
    }

    fun getQuantity(configIndex: Int): Int? {
        return buyMorePromotions?.getOrNull(configIndex)?.quantity
    }

    /**
     * Calculate if current config is enabled
     * Enabled when it is the first config or the previous config is valid
     */
    fun isConfigEnabled(configIndex: Int): Boolean {
        // Without a base price no tier is enabled; for example, tier 2 is enabled only when tier
        // 1's quantity and price are both valid against tier 0.
        return basePrice != null && (
            configIndex == 0 ||
                (isConfigQuantityValid(configIndex - 1) &&
                    isConfigPriceValid(configIndex - 1))
            )
    }

    /**
     * Calculate quantity error in the current config
     * Only calculate when the current config is enabled
     */
    fun getConfigQuantityError(configIndex: Int): Error? {
        return if (isConfigEnabled(configIndex)) {
            val configQuantity = getQuantity(configIndex)
            val lastQuantity = getForwardQuantity(configIndex, buyMorePromotions)

            if (configQuantity != null && lastQuantity != null) {
                // The quantity must strictly exceed the previous one: if the previous quantity is
                // 3, then 3 gets an error quoting 3 and 4 passes.
                when (configQuantity > lastQuantity) {
                    true -> null
                    false -> buildQuantityError(lastQuantity)
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Calculate price error in the current config
     * Only calculate when the current config is enabled
     */
    fun getConfigPriceError(configIndex: Int): Error? {
        return if (isConfigEnabled(configIndex)) {
            val currentPrice = getPrice(configIndex)
            val forwardPrice = getForwardPrice(configIndex, buyMorePromotions)

            if (currentPrice != null && forwardPrice != null) {
                when {
                    // Zero is checked before the comparison so it gets its own message; otherwise
                    // the price must be strictly below the previous one, so with a previous price
                    // of 100, 99.5 passes and 100 gets an error.
                    currentPrice == 0.0 -> buildZeroPriceError()
                    currentPrice < forwardPrice -> null
                    else -> buildPriceError(forwardPrice)
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    fun isPromotionValid(): Boolean {
        return when {
            basePrice == null -> false
            // Having no tiers at all is valid as long as a base price exists.
            buyMorePromotions.isNullOrEmpty() -> true
            else -> {
                var isValid = true
                buyMorePromotions.forEachIndexed { index, promo ->
                    if (isValid) {
                        // Once a tier fails, isValid stays false and the remaining tiers are
                        // skipped.
                        isValid = isConfigQuantityValid(index) && isConfigPriceValid(index)

                        // The only promotion must be filled; a later last promotion may also be left blank
                        if (index == buyMorePromotions.lastIndex) {
                            // Tiers [valid, both blank] pass because a blank last tier is allowed,
                            // but a single blank tier fails because tier 0 must be filled.
                            isValid = if (index == 0) {
                                isValid && isFilled(promo)
                            } else {
                                (isValid && isFilled(promo)) || isLeftBlank(promo)
                            }
                        }
                    }
                }
                isValid
            }
        }
    }

    /**
     * Retrieve the previous promotion price
     */
    private fun getForwardPrice(
        configIndex: Int,
        promotions: PersistentList<AucListingItem.BuyMorePromotion>?,
    ): Double? {
        // Tier 0 is measured against the base price; a previous tier with a blank or unparsable
        // price gives null, which makes isConfigPriceValid false.
        return when (configIndex - 1) {
            -1 -> basePrice
            else -> promotions?.getOrNull(configIndex - 1)?.price?.toDoubleOrNull()
        }
    }

    private fun getForwardQuantity(
        configIndex: Int,
        promotions: PersistentList<AucListingItem.BuyMorePromotion>?,
    ): Int? {
        // Tier 0 is compared against a quantity of 1, so its quantity must be at least 2; later
        // tiers use the previous tier's quantity, or null when it is missing.
        return when (configIndex - 1) {
            -1 -> 1
            else -> promotions?.getOrNull(configIndex - 1)?.quantity
        }
    }

    private fun isConfigPriceValid(configIndex: Int): Boolean {
        val currentPrice = getPrice(configIndex)
        val forwardPrice = getForwardPrice(configIndex, buyMorePromotions)

        return if (currentPrice != null && forwardPrice != null) {
            // A price is valid only when it is positive and strictly cheaper than the previous
            // tier; missing values count as invalid.
            currentPrice > 0 && currentPrice < forwardPrice
        } else {
            false
        }
    }

    private fun isConfigQuantityValid(configIndex: Int): Boolean {
        val configQuantity = getQuantity(configIndex)
        val lastQuantity = getForwardQuantity(configIndex, buyMorePromotions)
        return if (configQuantity != null && lastQuantity != null) {
            configQuantity > lastQuantity
        } else {
            false
        }
    }

    private fun isFilled(promo: AucListingItem.BuyMorePromotion): Boolean {
        // Filled means a quantity plus a non-empty price string; the price does not have to parse.
        return promo.quantity != null && promo.price?.isNotEmpty() == true
    }

    private fun isLeftBlank(promo: AucListingItem.BuyMorePromotion): Boolean {
        // Blank means neither a quantity nor a non-empty price, so a tier with only one of them is
        // neither filled nor blank.
        return promo.quantity == null && promo.price.isNullOrEmpty()
    }

    private fun buildQuantityError(lastQuantity: Int): Error {
        return Error(
            R.string.auc_mainpost_multi_qty_promotion_config_quantity_error.string(lastQuantity),
        )
    }

    private fun buildPriceError(forwardPrice: Double): Error {
        return Error(
            R.string.auc_mainpost_multi_qty_promotion_config_price_error.string(
                forwardPrice.format().orEmpty(),
            ),
        )
    }

    private fun buildZeroPriceError(): Error {
        return Error(
            R.string.auc_mainpost_multi_qty_promotion_config_zero_price_error.string(),
        )
    }

    /**
     * Implementers supply the two properties; create() builds a new state from their current
     * values on each call.
     */
    interface Factory {
        val basePrice: Double?
        val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>?

        fun create(): AucMultiQtyPromotionScreenState {
            return AucMultiQtyPromotionScreenState(
                basePrice = basePrice,
                buyMorePromotions = buyMorePromotions,
            )
        }
    }
}
