/*
 * Extracts the nullable flagshipStores list from a FlagshipStores response, leaving null in place
 * when the field is missing.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStores

internal object FlagshipStoresList : (FlagshipStores) -> List<FlagshipStore>? {
    override fun invoke(it: FlagshipStores) = it.flagshipStores
}
