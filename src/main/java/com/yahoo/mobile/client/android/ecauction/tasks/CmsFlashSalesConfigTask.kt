/*
 * Fetches the available flash-sale events and wraps them in a single UI module. If the repository
 * throws or returns an empty list, the task returns an empty list instead.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.models.internal.CmsFlashSaleUIModule
import com.yahoo.mobile.client.android.ecauction.models.repositories.FlashSaleEventsRepository

class CmsFlashSalesConfigTask : Task<List<CmsFlashSaleUIModule>> {
    private val _flashSaleEventsRepository = FlashSaleEventsRepository()

    override suspend fun execute(): List<CmsFlashSaleUIModule> {
        return runCatching {
            _flashSaleEventsRepository.getAvailableFlashSaleEvents()
        }.getOrNull()?.takeIf {
            it.isNotEmpty()
        }?.let { data ->
            listOf(CmsFlashSaleUIModule(103, data))
        } ?: emptyList()
    }
}
