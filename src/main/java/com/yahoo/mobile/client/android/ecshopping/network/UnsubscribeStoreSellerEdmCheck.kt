/*
 * Judges a subscription response successful exactly when its isSuccess flag is set, so callers can
 * pass it as a plain function.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.SubscribeStoreEdm

internal object UnsubscribeStoreSellerEdmCheck : (SubscribeStoreEdm) -> Boolean {
    override fun invoke(edmResponse: SubscribeStoreEdm): Boolean {
        return edmResponse.isSuccess
    }
}
