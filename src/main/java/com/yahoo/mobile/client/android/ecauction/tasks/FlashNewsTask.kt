/*
 * Fetches the flash news config and wraps its news list in a single module; a thrown error, a null
 * config or a null or empty news list each give an empty list instead.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.FlashNewsUIModule

class FlashNewsTask : Task<List<FlashNewsUIModule>> {
    override suspend fun execute(): List<FlashNewsUIModule> {
        val cmsFlashNewsConfig = try {
            ApiClient.getFlashNews()
        } catch (t: Throwable) {
            return emptyList()
        } ?: return emptyList()
        return if (cmsFlashNewsConfig.newsList.isNullOrEmpty()) {
            emptyList()
        } else {
            listOf(FlashNewsUIModule(id = 502, dataModel = cmsFlashNewsConfig.newsList))
        }
    }
}
