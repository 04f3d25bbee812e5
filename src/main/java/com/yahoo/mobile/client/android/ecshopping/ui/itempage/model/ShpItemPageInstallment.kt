/*
 * Converts installment and reward pay options from three sources (shopping installment items,
 * promotion details and store product pay types) into one flat item-page model. Each listOf
 * overload guards or filters its input and sends every kept element through the matching from
 * factory, keeping source order. A missing source yields an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpInstallmentItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail

class ShpItemPageInstallment {
    var isReward = false
    var hasInterest = false
    var installment = 0
    var pricePerPeriod = 0
    var leadBank: String? = null
    var banks: MutableList<String>? = null

    /**
     * Zero interest needs more than one period: installment 1 without interest gives false, while
     * 6 without interest gives true.
     */
    val isZeroInterestInstallment: Boolean
        get() = !hasInterest && installment > 1

    companion object {
        fun from(installmentItem: ShpInstallmentItem): ShpItemPageInstallment {
            val installment = ShpItemPageInstallment()
            installment.isReward = installmentItem.isReward
            installment.hasInterest = installmentItem.hasInterest()
            installment.installment = installmentItem.period
            installment.leadBank = installmentItem.highlightBank
            installment.banks = installmentItem.banks?.toMutableList()
            // The price arrives as text; null or a non-integer such as "12.5" falls back to 0.
            installment.pricePerPeriod = installmentItem.price?.toIntOrNull() ?: 0
            return installment
        }

        fun listOf(installmentItems: List<ShpInstallmentItem>): List<ShpItemPageInstallment> {
            val itemPageInstallments = mutableListOf<ShpItemPageInstallment>()
            for (installmentItem in installmentItems) {
                itemPageInstallments.add(from(installmentItem))
            }
            return itemPageInstallments
        }

        fun listOf(promotionDetail: ShpPromotionDetail): List<ShpItemPageInstallment> {
            // A null or empty list returns early with an empty result.
            if (promotionDetail.availableInstallments.isNullOrEmpty()) {
                return emptyList()
            }
            val itemPageInstallments = mutableListOf<ShpItemPageInstallment>()
            promotionDetail.availableInstallments?.forEach { installmentItem ->
                itemPageInstallments.add(from(installmentItem))
            }
            return itemPageInstallments
        }

        /**
         * Keeps only credit card installment or reward pay types; a null detail or one without pay
         * types returns empty.
         */
        fun listOf(productDetails: ShpStoreProductDetail?): List<ShpItemPageInstallment> { // 多期或紅利，取其一
            if (productDetails == null || !productDetails.hasPayType()) {
                return emptyList()
            }
            val itemPageInstallments = mutableListOf<ShpItemPageInstallment>()
            productDetails.payTypes?.payType?.forEach { payType ->
                if (payType.isCreditCardInstallment || payType.isCreditCartReward) {
                    itemPageInstallments.add(from(payType))
                }
            }
            return itemPageInstallments
        }

        fun from(payType: ShpStoreProductDetail.PayType): ShpItemPageInstallment {
            val installment = ShpItemPageInstallment()
            // Redeem must equal exactly 1 to count as reward, and any positive interest rate marks
            // the plan as interest-bearing.
            installment.isReward = payType.redeem == 1
            installment.hasInterest = payType.interest > 0f
            installment.installment = payType.installment
            installment.pricePerPeriod = payType.pricePerPeriod?.perPeriod ?: 0
            // This path sets no lead bank; banks with a null name are skipped, so the list can be
            // shorter than payType.banks.
            installment.leadBank = null
            val banks = mutableListOf<String>()
            payType.banks?.forEach { bank ->
                bank.name?.let {
                    banks.add(it)
                }
            }
            installment.banks = banks
            return installment
        }
    }
}
