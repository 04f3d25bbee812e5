/*
 * Singleton predicate that treats a YDHTResult as successful exactly when its isSuccess flag is
 * set.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.YDHTResult

internal object InsertYDHTLogSuccessCheck : (YDHTResult) -> Boolean {

    override fun invoke(result: YDHTResult): Boolean {
        return result.isSuccess
    }
}
