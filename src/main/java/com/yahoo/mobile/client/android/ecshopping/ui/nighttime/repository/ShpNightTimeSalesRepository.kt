/*
 * Fetches night-time sales from the shopping client and maps them to a UI model. Any exception
 * from the fetch or the mapping is logged and becomes a null result for the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nighttime.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpNightTimeSales
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShpNightTimeSalesRepository {

    /**
     * By default this asks for 20 hits with 1 item each. A null response is still passed to
     * fromData, so null here only means something threw.
     */
    suspend fun getNightTimeSales(hits: Int = 20, itemHits: Int = 1): ShpNightTimeSalesUiModel? {
        return try {
            val nightTimeSales: ShpNightTimeSales? = ShpShoppingClient.getInstance().getNightTimeSales(hits, itemHits)
            // Mapping to the UI model runs off the caller's thread
            withContext(Dispatchers.IO) {
                ShpNightTimeSalesUiModel.fromData(nightTimeSales)
            }
        } catch (exception: Exception) {
            ShpSplunkTracker.logThrowableError("nightTimeSales", exception)
            null
        }
    }
}
