package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionCodeList
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient

/**
 * This repository provides the functions to fetch the promotion codes which are provided by store
 */
class ShpStorePromotionCodeRepository {
    /**
     * Returns null instead of throwing when the request fails, after printing the stack trace, so
     * callers must handle a null result.
     */
    suspend fun loadStorePromotionCodes(storeId: String) = runCatching {
        ShpStoreClient.getStorePromotionCodes(storeId)
    }.getOrElse {
        it.printStackTrace()
        null
    }
}
