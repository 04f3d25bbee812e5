/*
 * Function object that returns the store field of an ESStoreData, possibly null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreData

private object StoreExtractor : (ESStoreData) -> ESStore? by {
    it.store
}
