/*
 * Fetches a promotion's detail and chooses which delivery type to show with it, keeping the
 * caller's preferred type when the promotion offers it. Any exception from the fetch or the choice
 * comes back as a failed Result instead of being thrown.
 */
package com.yahoo.mobile.client.android.ecshopping.usecase.promotion

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionDetail
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient

class ShpGetPromotionDetailUseCase(
    private val shoppingClient: ShpShoppingClient = ShpShoppingClient.getInstance(),
) {
    suspend operator fun invoke(
        promotionId: String,
        promotionType: String,
        expandFields: List<String>,
        defaultDeliveryType: ShpDeliveryType?,
        viewCode: String?,
    ): Result<Pair<ShpDeliveryType, ShpPromotionDetail>> {
        return runCatching {
            val promotionDetail = shoppingClient.getPromotionDetail(
                promotionId,
                promotionType,
                expandFields,
                viewCode,
            )
            // HOME is both the first choice and the final fallback, and it stays unchanged when
            // the delivery list is empty or missing.
            var targetDeliveryType = ShpDeliveryType.HOME

            val deliveryTypeList = promotionDetail.deliveryTypes.orEmpty()

            if (defaultDeliveryType != null && deliveryTypeList.contains(defaultDeliveryType)) {
                // Unchanged delivery type
                targetDeliveryType = defaultDeliveryType
            }
            else if (deliveryTypeList.isNotEmpty() &&
                !deliveryTypeList.contains(targetDeliveryType)) {
                // Without HOME, the code tries FAST_DELIVERY and then STORE. A list of only STORE
                // gives STORE, but a list naming none of the three ends back at HOME.
                targetDeliveryType = ShpDeliveryType.FAST_DELIVERY
                if (!deliveryTypeList.contains(targetDeliveryType)) {
                    targetDeliveryType = ShpDeliveryType.STORE
                    if (!deliveryTypeList.contains(targetDeliveryType)) {
                        targetDeliveryType = ShpDeliveryType.HOME
                    }
                }

            }

            Pair(targetDeliveryType, promotionDetail)
        }
    }
}
