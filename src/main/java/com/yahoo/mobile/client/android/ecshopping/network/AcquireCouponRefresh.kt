/*
 * Callback that ignores its Boolean argument and always calls ECStoreClient.getUserCoupons(true).
 */
package com.yahoo.mobile.client.android.ecshopping.network

private object AcquireCouponRefresh : (Boolean) -> Unit by { ECStoreClient.getUserCoupons(true) }
