package com.yahoo.mobile.client.android.ecshopping.models.store

/**
 * @param myCoupons nullable, when GQL data['myCoupons'] is null
 */
data class StoreCouponsData(
    val myCoupons: StoreCoupons?
)
