/*
 * Turns installment and reward payment options from three sources into one item-page model: a list
 * of installment items, a promotion's available installments, or a product's pay types. Each
 * listOf overload only filters and iterates, then hands every element to one of the two from
 * converters. Any change to how a field is derived therefore belongs in those converters.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.InstallmentItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class ItemPageInstallment {
    var isReward = false
    var hasInterest = false
    var installment = 0

    @JvmField
    var pricePerPeriod = 0

    /**
     * Bank names
     */
    var banks: List<String>? = null

    var leadBank: String? = null

    /**
     * True only for an interest-free plan split into more than one period. For example, no
     * interest with installment 6 gives true, while no interest with installment 1 gives false.
     */
    val isZeroInterestInstallment: Boolean
        get() = !hasInterest && installment > 1

    companion object {
        @JvmStatic
        fun listOf(installmentItems: List<InstallmentItem>): List<ItemPageInstallment> {
            val result: MutableList<ItemPageInstallment> = ArrayList()
            for (installmentItem in installmentItems) {
                result.add(from(installmentItem))
            }
            return result
        }

        @JvmStatic
        fun listOf(promotionDetail: PromotionDetail): List<ItemPageInstallment> {
            // A promotion with no available installments short-circuits to an empty list.
            if (promotionDetail.availableInstallments.isEmpty()) {
                return emptyList()
            }

            val result: MutableList<ItemPageInstallment> = ArrayList()
            for (installmentItem in promotionDetail.availableInstallments) {
                result.add(from(installmentItem))
            }
            return result
        }

        @JvmStatic
        fun listOf(product: ESProductDetails?): List<ItemPageInstallment> {
            // A null product, or one with no pay type, yields an empty list.
            if (product == null || !product.hasPayType()) {
                return emptyList()
            }

            val result: MutableList<ItemPageInstallment> = ArrayList()
            val payTypes: ESProductDetails.PayTypes? = product.payTypes
            val payTypeList = payTypes?.payType ?: return emptyList()
            payTypeList.forEach { payType ->
                if (payType.isCreditCardInstallment || payType.isCreditCartReward) {
                    result.add(from(payType))
                }
            }
            return result
        }

        fun from(installmentItem: InstallmentItem): ItemPageInstallment {
            val result = ItemPageInstallment().apply {
                isReward = installmentItem.isReward
                hasInterest = installmentItem.hasInterest()
                installment = installmentItem.period
                leadBank = installmentItem.highlightBank
                // A null bank list becomes an empty list, so every converted entry carries a
                // non-null bank list.
                banks = installmentItem.banks ?: ArrayList()

                // If the price cannot be parsed as a whole number, pricePerPeriod falls back to 0
                // instead of propagating the exception.
                pricePerPeriod = try {
                    installmentItem.price.toInt()
                } catch (ex: NumberFormatException) {
                    0
                }
            }
            return result
        }

        fun from(payType: ESProductDetails.PayType): ItemPageInstallment {
            return ItemPageInstallment().apply {
                // Only a redeem value of exactly 1 marks the entry as a reward.
                isReward = payType.redeem == 1
                // Any positive interest rate counts as having interest, and 0 counts as
                // interest-free.
                hasInterest = payType.interest > 0.0f
                installment = payType.installment
                pricePerPeriod = payType.pricePerPeriod?.perPeriod ?: 0
                // Pay-type entries always leave leadBank null.
                leadBank = null

                banks =
                    if (payType.banks == null) {
                        ArrayList()
                    } else {
                        // Banks without a name are dropped, so the list may be shorter than
                        // payType.banks.
                        payType.banks!!.mapNotNull { bank -> bank.name }.toMutableList()
                    }
            }
        }
    }
}
