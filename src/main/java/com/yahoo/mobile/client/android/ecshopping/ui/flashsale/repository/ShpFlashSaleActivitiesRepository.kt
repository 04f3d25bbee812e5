/*
 * Fetches flash sale activities from the shopping client and converts each to a UI model, either
 * as a cold Flow or through a suspend call. The Flow path fetches and maps on the IO dispatcher,
 * then logs any error and emits nothing. The coming-soon Flow adds a placeholder item on top of
 * that result. The suspend path returns an empty list instead of throwing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class ShpFlashSaleActivitiesRepository {

    private fun getFlashSaleActivities(limit: Int = ACTIVITIES_FETCH_LIMIT): Flow<List<ShpFlashSaleActivityUiModel>> {
        return flow {
            emit(ShpShoppingClient.instance.getFlashSaleActivities(limit))
        }.map { transformToUIModel(it) }
            .flowOn(Dispatchers.IO)
            .catch {
                // No value is emitted here, so on failure collectors receive no list and the flow
                // just completes.
                ShpSplunkTracker.logThrowableError("flashSaleActivity", it)
            }
    }

    @WorkerThread
    internal fun transformToUIModel(flashSaleActivities: ShpFlashSaleActivities): List<ShpFlashSaleActivityUiModel> {
        val uiModels = arrayListOf<ShpFlashSaleActivityUiModel>()
        val activities = flashSaleActivities.activities
        // Null or empty activities give an empty list plus a wrong-data log.
        if (!activities.isNullOrEmpty()) {
            // Activities that fromDataModel turns into null are dropped, so the result can be
            // shorter than the input.
            uiModels.addAll(activities.mapNotNull { activity ->
                ShpFlashSaleActivityUiModel.fromDataModel(ECSuperEnvironment.context, activity)
            })
        } else {
            ShpSplunkTracker.logWrongData("flashSaleActivity", flashSaleActivities.toString())
        }

        return uiModels
    }

    fun getFlashSaleActivitiesWithComingSoon(): Flow<List<ShpFlashSaleActivityUiModel>> {
        // Example: 2 activities become 3 items, with the placeholder last; 0 or 4 are returned
        // unchanged.
        return getFlashSaleActivities().map { uiModels ->
            // Append an empty placeholder item when there are 1 to 3 activities
            uiModels.takeIf { it.size in 1..3 }?.let {
                arrayListOf<ShpFlashSaleActivityUiModel>().also { newList ->
                    newList.addAll(uiModels)
                    newList.add(ShpFlashSaleActivityUiModel.createEmptyUiModel())
                }
            } ?: uiModels
        }
    }

    suspend fun getFlashSaleNowActivity(limit: Int): List<ShpFlashSaleNowActivityUiModel> {
        return try {
            val activitiesDataModel = ShpShoppingClient.instance.getFlashSaleActivities(limit)
            // A null list is treated as empty: it is logged, and the mapping below then yields an
            // empty result.
            val activities = activitiesDataModel.activities ?: emptyList()
            if (activities.isEmpty()) {
                ShpSplunkTracker.logWrongData("flashSaleActivity", activitiesDataModel.toString())
            }

            val uiModels = activities.mapNotNull {
                // The context switch happens once for each activity, not once for the whole list.
                withContext(Dispatchers.IO) {
                    ShpFlashSaleNowActivityUiModel.fromDataModel(ECSuperEnvironment.context, it)
                }
            }
            uiModels
        } catch (e: Exception) {
            ShpSplunkTracker.logThrowableError("flashSaleActivity", e)
            emptyList()
        }
    }

    companion object {
        /**
         * Limit used when getFlashSaleActivities is called without an argument.
         */
        const val ACTIVITIES_FETCH_LIMIT = 4
    }
}
