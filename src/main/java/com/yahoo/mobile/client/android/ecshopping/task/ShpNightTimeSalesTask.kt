/*
 * Returns the night-time sales model as a one-item list, or an empty list when the repository
 * gives back null.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.nighttime.repository.ShpNightTimeSalesRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel

class ShpNightTimeSalesTask(
    private val nightTimeSalesRepository: ShpNightTimeSalesRepository
) : ShpTask<List<ShpNightTimeSalesUiModel>> {
    override suspend fun load(): List<ShpNightTimeSalesUiModel> =
        nightTimeSalesRepository.getNightTimeSales()?.let {
            listOf(it)
        }.orEmpty()
}
