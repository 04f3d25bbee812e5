/*
 * Builds the list for the flash-sale-now page. It fetches activities from the repository, drops
 * any that have already ended, adds a "more" entry to the first activity that points at the
 * second, and wraps whatever remains in one page model. The result is delivered on the main thread
 * and holds either no elements or exactly one.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository.FlashSaleActivitiesRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowUiModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Fetch current "FLASH SALES NOW" page
 */
class FlashSaleNowTask(private val flashSaleActivitiesRepository: FlashSaleActivitiesRepository) :
    Task<List<DiffAbleUiModel>> {
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return flashSaleActivitiesRepository.getFlashSaleNowActivity(2)
            .map { flashSaleNowActivityUiModels ->
                val now = System.currentTimeMillis()
                // The comparison is strict, so an activity whose end time equals the current time
                // is dropped.
                flashSaleNowActivityUiModels.filter { it.endTime > now }
            }.map {
                // Append a "more" item pointing at the next activity to the first one
                if (it.size > 1) {
                    // This adds to the first activity's own products list in place rather than to
                    // a copy.
                    it[0].products.add(
                        FlashSaleNowMoreItemUiModel().apply {
                            // A missing id on the next activity becomes an empty string.
                            activityId = it[1].id ?: ""
                            startTimeI13NText = it[1].startTimeI13NText
                        }
                    )
                }
                it
            }.map<List<DiffAbleUiModel>> {
                // If no activity is left, the result is an empty list rather than a page model
                // with nothing in it.
                if (it.isEmpty()) {
                    listOf()
                } else {
                    FlashSaleNowUiModel().apply {
                        flashSaleItemUiModels.addAll(it)
                    }.let { model ->
                        listOf(model)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
    }
}
