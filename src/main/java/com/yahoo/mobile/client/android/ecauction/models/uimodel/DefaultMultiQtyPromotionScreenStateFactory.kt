/*
 * Supplies the price and bundle promotions for a multi-quantity promotion screen from a post's UI
 * model. basePrice expands the enabled spec values into combination keys, collects the selling
 * prices of models matching those keys, and returns a price only when they agree.
 * buyMorePromotions is a direct conversion of the post's list.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList

class DefaultMultiQtyPromotionScreenStateFactory(private val postDataUiModel: AucPostDataUiModel) :
    AucMultiQtyPromotionScreenState.Factory {
    /**
     * Collects enabled combination ids for each spec level. An enable value of null counts as
     * enabled. A spec whose values are null is dropped by mapNotNull, which shifts later specs up
     * a level.
     */
    override val basePrice: Double?
        get() {
            /**
             * 組成正在銷售的規格組合(排除 enable == false 的 [AucPostDataModel.Product.specs] 值)
             */
            val kanbuSpecCombinations = postDataUiModel.product?.specs
                ?.mapNotNull { it.values?.filter { it.enable != false }?.map { it.combinationId } }

            /**
             *  - 取 [AucPostDataModel.Product.specs] 的第一層與第二層，組成 "第一層,第二層" 的組合
             */
            val giganticSpecCombinations1 = kanbuSpecCombinations?.getOrNull(0)
            // Only the first two levels are combined, and any further spec level is ignored.
            val giganticSpecCombinations2 = kanbuSpecCombinations?.getOrNull(1)

            val postDataModelProduct = postDataUiModel.product

            if (postDataModelProduct != null && giganticSpecCombinations1 != null) {
                val kanbuSpecCombinations = mutableListOf<String>()

                // Example: level one [a, b] with level two [x] gives "a,x" and "b,x". A missing or
                // empty level two gives "a" and "b".
                giganticSpecCombinations1.forEach { s1 ->
                    giganticSpecCombinations2?.takeIf { it.isNotEmpty() }?.also { s2 ->
                        s2.forEach { s2 ->
                            val result = "$s1,$s2"
                            kanbuSpecCombinations.add(result)
                        }
                    } ?: kotlin.run {
                        kanbuSpecCombinations.add(s1)
                    }
                }

                // A set, so models sharing one price count once.
                val validModelPrices = mutableSetOf<String?>()

                postDataModelProduct.models?.forEach {
                    // Keys must match exactly: comma-joined, with no spaces, first level before
                    // second. Null combinations produce null, which never matches.
                    val modelCombination = it.combinations?.joinToString(",")

                    if (kanbuSpecCombinations.contains(modelCombination)) {
                        validModelPrices.add(it.price.selling)
                    }
                }

                // Zero matches or two differing prices give null, and so does an unparsable price.
                return if (validModelPrices.size == 1) {
                    validModelPrices.first()?.toDoubleOrNull()
                } else {
                    null
                }
            }

            // Reached only when there is no product or the first spec level is absent.
            return postDataUiModel.currentPrice?.toDoubleOrNull()
        }

    override val buyMorePromotions: PersistentList<AucListingItem.BuyMorePromotion>?
        get() = postDataUiModel.buyMorePromotions?.toPersistentList()

    companion object {
        private val TAG = DefaultMultiQtyPromotionScreenStateFactory::class.java.simpleName
    }
}
