/*
 * Refreshes cart data after an add-to-cart result: only an OK result starts getCarts(true),
 * subscribed without handlers.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESResult

internal object CartCountUpdater : (ESResult) -> Unit {

    override fun invoke(result: ESResult) {

        if (result.isOk()) {
            ECShoppingClient.instance.getCarts(true).subscribe()
        }
    }
}
