/*
 * Acts as a predicate that reports whether a StoreApiResponse is OK by delegating to isOk().
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreApiResponse

private object StoreApiResponseOkCheck : (StoreApiResponse<Any>) -> Boolean {

    override fun invoke(response: StoreApiResponse<Any>) = response.isOk()
}
