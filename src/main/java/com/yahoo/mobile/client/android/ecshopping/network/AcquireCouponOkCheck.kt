/*
 * Predicate object that answers with the response's own isOk() result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreApiResponse

private object AcquireCouponOkCheck : (StoreApiResponse<Any>) -> Boolean by { it.isOk() }
