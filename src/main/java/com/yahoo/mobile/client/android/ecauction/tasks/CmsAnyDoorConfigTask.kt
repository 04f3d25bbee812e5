/*
 * Fetches the any-door config and returns it as one UI module with id 101 when the config enables
 * it; otherwise, or when the fetch fails, it returns an empty list.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsAnyDoorConfigUIModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class CmsAnyDoorConfigTask : Task<List<CmsAnyDoorConfigUIModule>>,
    LandingPageColdStartTimeTask<CmsAnyDoorConfigTask, List<CmsAnyDoorConfigUIModule>> {

    private val _coldStartTimeTaskStateFlow =
        MutableStateFlow<CmsAnyDoorConfigTask?>(null)

    override val coldStartTimeTaskStateFlow: StateFlow<CmsAnyDoorConfigTask?>
        get() = _coldStartTimeTaskStateFlow

    override suspend fun execute(): List<CmsAnyDoorConfigUIModule> {
        val result = runCatching {
            ApiClient.getCmsAnyDoorConfig()
        }

        // Only a successful fetch publishes this task to the cold-start flow, even when no module
        // results; a failure leaves the flow at null.
        if (result.isSuccess) {
            _coldStartTimeTaskStateFlow.value = this
        }

        val cmsAnyDoorConfig = result.getOrNull() ?: return listOf()

        if (cmsAnyDoorConfig.enableAnyDoor()) {
            return listOf(
                CmsAnyDoorConfigUIModule(
                    101,
                    cmsAnyDoorConfig
                )
            )
        }

        return listOf()
    }
}
