/*
 * Unwraps a StoreApiResult to its response field and returns null when there is no response, with
 * no other checks.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreApiResponse
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreApiResult

private object StoreApiResponseExtractor : (StoreApiResult<Any>) -> StoreApiResponse<Any>? {

    override fun invoke(result: StoreApiResult<Any>) = result.response
}
