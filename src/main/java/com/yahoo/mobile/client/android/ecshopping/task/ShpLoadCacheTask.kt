package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDummyItem

/**
 * This task returns a single dummy item as a placeholder
 */
class ShpLoadCacheTask : ShpTask<List<ShpDiffAbleUiModel?>> {
    /**
     * Always returns exactly one item, so the result is never empty.
     */
    override suspend fun load(): List<ShpDiffAbleUiModel?> {
        return listOf(ShpDummyItem())
    }
}
