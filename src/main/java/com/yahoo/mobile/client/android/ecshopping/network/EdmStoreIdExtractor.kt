/*
 * Maps one ESStore to its storeId, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore

private object EdmStoreIdExtractor : (ESStore) -> String? by { it.storeId }
