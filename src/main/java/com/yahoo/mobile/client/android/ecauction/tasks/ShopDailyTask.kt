/*
 * Fetches the daily shop content and wraps it in a single module. It returns an empty list when
 * the call fails, returns null or has no items.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.ShopDailyUIModule

class ShopDailyTask : Task<List<ShopDailyUIModule>> {
    override suspend fun execute(): List<ShopDailyUIModule> {
        // runCatching keeps any exception from the API call from reaching the caller.
        val result = runCatching { ApiClient.getCmsShopDaily() }

        if (result.isSuccess) {
            val shopDaily = result.getOrThrow() ?: return emptyList()
            if (shopDaily.items.isNotEmpty()) {
                return listOf(ShopDailyUIModule(567, shopDaily))
            }
        }
        return emptyList()
    }
}
