/*
 * Asks the store client for user coupons with the flag set to true, dropping any returned value.
 */
package com.yahoo.mobile.client.android.ecshopping.network

suspend fun loadUserCouponsOnLogin() {
    ShpStoreClient.getUserCoupons(true)
}
