/*
 * Loads today's deals on the IO scheduler and, for each deals result, emits a list holding a
 * daily-deals header followed by one model built from the products.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DailyDealsHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsDailyDealsUiModel
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

internal class DailyDealsTask(private val discoveryStreamRepository: DiscoveryStreamRepository, private val forceUpdate: Boolean) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        // forceUpdate is passed straight to the repository. Errors are not caught here and reach
        // the subscriber.
        return discoveryStreamRepository.getTodayDeals(forceUpdate)
                .subscribeOn(Schedulers.io())
                .map { dailyDealProducts -> listOf<DiffAbleUiModel>(DsDailyDealsUiModel.fromDataModel(dailyDealProducts)) }
                .withLatestFrom(Observable.just(DailyDealsHeaderUiModel()),
                        BiFunction<List<DiffAbleUiModel>, DailyDealsHeaderUiModel, List<DiffAbleUiModel>> { uiModels, dailyDealsHeaderUiModel ->
                            // Header goes first, followed by the deal models
                            listOf<DiffAbleUiModel>(dailyDealsHeaderUiModel) + uiModels
                        })
    }
}
