/*
 * Chooses an order data source for an environment property, passing the factory's coroutine scope
 * to each one it creates. AUCTION gets AucOrderDataSource, while STORE, SHOPPING and SUPER_APP all
 * get StoreOrderDataSource.
 */
package com.yahoo.mobile.client.android.tripledots.datasource

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import kotlinx.coroutines.CoroutineScope

class OrderDataSourceFactory(val coroutineScope: CoroutineScope) {
    fun create(property: TDSEnvironment.Property): TDSOrderDataSource? {
        return when (property) {
            TDSEnvironment.Property.AUCTION -> {
                AucOrderDataSource(coroutineScope)
            }

            TDSEnvironment.Property.STORE -> {
                StoreOrderDataSource(coroutineScope)
            }

            TDSEnvironment.Property.SHOPPING -> {
                StoreOrderDataSource(coroutineScope)
            }

            TDSEnvironment.Property.SUPER_APP -> {
                StoreOrderDataSource(coroutineScope)
            }

            else -> {
                // Any other property has no order source, so callers must handle null.
                null
            }
        }
    }
}
