/*
 * Supplies the supplier coupon list for the signed-in user and returns an empty list, without a
 * network call, when no one is logged in. One shared instance, created through getInstance with
 * the shared shopping client by default, holds the client used for every request.
 */
package com.yahoo.mobile.client.android.ecshopping.models.repository

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCouponList
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient

@StabilityInferred(parameters = 0)
class ShpSupplierCouponRepository private constructor(
    private val shoppingClient: ShpShoppingClient
) {

    suspend fun getSupplierCouponList(): ShpCouponList {
        // Login state is checked on each call, so results can differ between calls.
        if (!ShpAccountManager.getInstance().isLogin()) {
            return ShpCouponList.EMPTY
        }
        return shoppingClient.getSupplierCoupons()
    }


    companion object {
        @Volatile
        private var repository: ShpSupplierCouponRepository? = null

        fun getInstance(
            shoppingClient: ShpShoppingClient = ShpShoppingClient.getInstance()
        ): ShpSupplierCouponRepository {
            return repository ?: synchronized(this) {
                ShpSupplierCouponRepository(shoppingClient).also { repository = it }
            }
        }
    }
}
