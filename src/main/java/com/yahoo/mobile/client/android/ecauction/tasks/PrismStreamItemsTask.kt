package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.UIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamTitleUIModule

/**
 * A task that request prism stream API to load the prism stream product items and the prism stream title.
 * It pages through the prism stream API with a fixed page size to retrieve prism stream items from mnc backend.
 * The page size is 20, and the total retrieval cap is 180.
 */
class PrismStreamItemsTask : Task<List<UIModule<*>>> {
    /**
     * Tracks the current page index, starting from -1.
     */
    private var pageIndex = -1

    /**
     * The number of prism stream pages is determined during the initial API invoke.
     * Initially, this value is set to -1.
     */
    private var pages = -1

    /**
     * The accumulated number of prism stream products.
     * Initially, this value is set to 0.
     */
    private var accumulateItemCount = 0

    /**
     * Set up how many items in prism stream will be shown.
     * This count is seen on the front end as the total number of prism stream items we'll display.
     */
    private var targetStreamItemsCount: Int = MAX_NUMBERS_OF_PRISM_STREAM

    /**
     * The title shows the 180 cap until the last page reveals the real total.
     */
    private val prismStreamTitleUIModule =
        PrismStreamTitleUIModule(800, null).apply { streamItemCounts = MAX_NUMBERS_OF_PRISM_STREAM }

    private val prismStreamTitleUIModules = listOf(prismStreamTitleUIModule)

    /**
     * Flag to indicate that a request has ever failed.
     * Initially, this value is set to false.
     */
    var isTaskEverFailed: Boolean = false
        private set

    /**
     * Flag to indicate that items from prism stream are no more.
     * Initially, this value is set to false.
     */
    var hasNoMoreStreamItems = false
        private set

    override suspend fun execute(): List<UIModule<*>> {
        // pageIndex starts at -1, so the first call requests offset 0, the second offset 20, then
        // 40, and so on. A failed call still uses up its index, so the next call moves on to the
        // following offset.
        val offset = ++pageIndex * PAGE_SIZE
        val result = runCatching { ApiClient.getPrismStreamItems(offset, PAGE_SIZE) }

        result.takeIf { it.isSuccess }?.getOrThrow()?.let { (requestId, prismResult) ->
            if (pages == -1) {
                val hits = prismResult.hitCount
                pages = hits / PAGE_SIZE
                if (hits % PAGE_SIZE != 0) {
                    pages += 1
                }
            }
            accumulateItemCount += prismResult.products.size

            // On the last page, the title count drops from the 180 cap to the number of items
            // actually loaded, e.g. 45.
            if (!hasNext()) {
                hasNoMoreStreamItems = true
                targetStreamItemsCount = accumulateItemCount
                prismStreamTitleUIModule.streamItemCounts = targetStreamItemsCount
            }
            prismStreamTitleUIModule.streamRequestId = requestId
            prismStreamTitleUIModule.streamCcode = prismResult.ccode
        }
        if (result.isFailure) {
            isTaskEverFailed = true
        }

        result.takeIf { it.isSuccess }?.let { result ->
            val items = result.getOrThrow().mncPrismResult.products

            if (items.isNotEmpty()) {
                return with(items) {
                    when (offset) {
                        // The title module is added only in front of the first page. If that page
                        // is empty, the title is never emitted.
                        0 -> prismStreamTitleUIModules + map { item ->
                            PrismStreamItemUIModule(801, item)
                        }

                        else -> map { item ->
                            PrismStreamItemUIModule(801, item)
                        }
                    }
                }
            }
        }
        return emptyList()
    }

    override fun hasNext(): Boolean {
        // Paging stops at 180 items or after the last page. Until a call succeeds, pages is -1, so
        // this is false.
        return accumulateItemCount < MAX_NUMBERS_OF_PRISM_STREAM && pageIndex < pages - 1
    }

    override fun nextTasks(): List<Task<List<UIModule<*>>>> {
        // Returning this same instance keeps pageIndex and the counts across page loads.
        return listOf(this)
    }

    override fun shouldExecute(): Boolean {
        return true
    }

    companion object {
        private const val PAGE_SIZE = 20
        const val MAX_NUMBERS_OF_PRISM_STREAM = 180
    }
}
