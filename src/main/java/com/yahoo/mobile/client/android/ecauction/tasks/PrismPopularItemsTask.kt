/*
 * Fetches up to 50 popular items in one API call and wraps them in a single UI module. It returns
 * an empty list when the call fails or yields no items. A successful call also publishes this task
 * through coldStartTimeTaskStateFlow.
 */
package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismPopularItemsUIModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PrismPopularItemsTask : Task<List<PrismPopularItemsUIModule>>, LandingPageColdStartTimeTask<PrismPopularItemsTask, List<PrismPopularItemsUIModule>> {

    private val _coldStartTimeTaskStateFlow: MutableStateFlow<PrismPopularItemsTask?> =
        MutableStateFlow(value = null)

    override suspend fun execute(): List<PrismPopularItemsUIModule> {
        // Exceptions from the call are caught here, so execute returns a value instead of
        // throwing.
        val result = runCatching {
            ApiClient.getPrismPopularItems(pageSize = QUERY_PAGE_SIZE)
        }

        // Published even when the response has no items; the flow stays null after a failure.
        if (result.isSuccess) {
            _coldStartTimeTaskStateFlow.value = this@PrismPopularItemsTask
        }

        return result.getOrNull()?.let { response ->
            val items = response.popularItems
            // This return leaves execute directly with the module list.
            return if (!items.isNullOrEmpty()) {
                listOf(
                    PrismPopularItemsUIModule(
                        id = 200,
                        dataModel = items,
                        ccode = response.ccode.orEmpty()
                    )
                )
            } else {
                emptyList()
            }
        } ?: emptyList()
    }

    override val coldStartTimeTaskStateFlow: StateFlow<PrismPopularItemsTask?>
        get() = _coldStartTimeTaskStateFlow

    companion object {
        private const val QUERY_PAGE_SIZE = 50
    }
}
