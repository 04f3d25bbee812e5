/*
 * Reads isSuccess from a SubscribeStoreEdm and passes null through unchanged.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.SubscribeStoreEdm

private object SubscribeSuccessCheck : (SubscribeStoreEdm) -> Boolean? {

    override fun invoke(response: SubscribeStoreEdm) = response.isSuccess

}
