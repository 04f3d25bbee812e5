/*
 * A function-typed singleton that returns the shared ShpTokenManager each time it is invoked, so
 * it can be passed wherever a provider lambda is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.network

object ShpTokenManagerProvider : () -> ShpTokenManager {

    override fun invoke(): ShpTokenManager {
        return ShpTokenManager.getInstance()
    }
}
