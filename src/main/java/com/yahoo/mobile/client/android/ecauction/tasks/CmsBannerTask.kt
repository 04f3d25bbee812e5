/*
 * Fetches the discovery stream banner and returns it as one UI module with id 100, after dropping
 * table entries whose device is the mobile web type. A failed fetch gives an empty list, while a
 * successful one sets the cold-start flow to this task.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBanner
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsBannerUIModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class CmsBannerTask : Task<List<CmsBannerUIModule>>,
    LandingPageColdStartTimeTask<CmsBannerTask, List<CmsBannerUIModule>> {

    private val _coldStartTimeTaskStateFlow =
        MutableStateFlow<CmsBannerTask?>(null)

    override val coldStartTimeTaskStateFlow: StateFlow<CmsBannerTask?>
        get() = _coldStartTimeTaskStateFlow

    override suspend fun execute(): List<CmsBannerUIModule> {
        val result = runCatching {
            ApiClient.getCmsDiscoveryStreamBanner()
        }

        // This runs before the result is unwrapped, so a success with an empty table still counts.
        if (result.isSuccess) {
            _coldStartTimeTaskStateFlow.value = this
        }

        val discoveryStreamBanner = result.getOrNull() ?: return listOf()

        return listOf(
            CmsBannerUIModule(
                100,
                ECCmsDiscoveryStreamBanner(
                    discoveryStreamBanner.table.filterNot {
                        // The match ignores case, and with the constant as receiver an entry with
                        // a null device is kept instead of throwing.
                        DEVICE_TYPE_MOBILE_WEB.equals(
                            it.device, true
                        )
                    }
                )
            )
        )
    }

    companion object {
        private const val DEVICE_TYPE_MOBILE_WEB = "1"
    }
}
