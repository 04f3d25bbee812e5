package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsCouponListUiModel
import com.yahoo.mobile.client.android.ecshopping.usecase.coupons.ShpGetAcquirableCouponsUseCase

class ShpDsCouponListTask(
    private val getAcquirableCouponsUseCase: ShpGetAcquirableCouponsUseCase
) : ShpTask<List<ShpDsCouponListUiModel>> {

    override suspend fun load(): List<ShpDsCouponListUiModel> {
        // Requests the first page (offset 0) with up to 12 coupons. The result is always one model,
        // even when there are no items.
        val result = getAcquirableCouponsUseCase(currentOffset = 0, limit = COUPON_COUNT)
        return listOf(ShpDsCouponListUiModel(result.acquireCouponItems))
    }

    companion object {
        private const val COUPON_COUNT = 12
    }
}
