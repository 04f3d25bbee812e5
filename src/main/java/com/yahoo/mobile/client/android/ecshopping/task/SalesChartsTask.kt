/*
 * Builds the discovery stream's sales-charts section by joining one popular item with the best
 * sellers into a single chart model. Two repository streams are each collected into a list,
 * concatenated by a zip, then wrapped with a string-resource title and linked so every item sees
 * the full list. Work runs on the IO scheduler, and errors that reach the end are logged to
 * SplunkTracker.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.BestSellers
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPopularItem
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsUiModel

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SalesChartsTask(private val discoveryStreamRepository: DiscoveryStreamRepository) :
    Task<List<DiffAbleUiModel>> {
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        // Each side turns an error into an empty list, so one failing request still lets the
        // other's items through. Because toList waits for completion, zip emits once, after both
        // repository streams complete. Popular items keep only the first entry of each non-empty
        // response, e.g. a response [a, b, c] plus best sellers [x, y] gives [a, x, y].
        val combined =
            Observable.zip<List<DsSalesChartsItemUiModel>,
                List<DsSalesChartsItemUiModel>,
                List<DsSalesChartsItemUiModel>>(
                discoveryStreamRepository.getPopularItems(1, 0)
                    .map<List<ECPopularItem>> { it.popularItems ?: emptyList() }
                    .filter { it.isNotEmpty() }
                    .map<DsSalesChartsItemUiModel> { popularItems ->
                        DsSalesChartsItemUiModel.fromPopularItem(
                            popularItems.first()
                        )
                    }
                    .toList()
                    .toObservable()
                    .onErrorReturnItem(emptyList())
                    .doOnError { TAG }
                ,
                discoveryStreamRepository.getBestSellers(20)
                    .flatMapIterable<BestSellers.BestSeller> { bestSellers -> bestSellers.bestSellers }
                    .map<DsSalesChartsItemUiModel> { bestSeller -> DsSalesChartsItemUiModel.fromBestSeller(bestSeller) }
                    .toList()
                    .toObservable()
                    .onErrorReturnItem(emptyList())
                    .doOnError { TAG }
                ,

                { popularItems, bestSellers -> popularItems + bestSellers })

        return combined.filter { it.isNotEmpty() }  // 如果商品為空（API error）就不加到outcome
            .map { DsSalesChartsUiModel(it, R.string.shp_sales_charts) }
            .map {
                // every item keeps a reference to the whole list of chart items
                it.salesChartsItemUiModels.forEach { salesChartsItemUiModel ->
                    salesChartsItemUiModel.dsSalesChartsItemUiModels = it.salesChartsItemUiModels
                }
                return@map it
            }
            .map<List<DiffAbleUiModel>> { listOf(it) }
            .subscribeOn(Schedulers.io())
            .doOnError {
                // Errors from the popular-item and best-seller sources are already turned into
                // empty lists, so this logs only failures from the later steps, under the
                // "salesChart" label.
                SplunkTracker.logRxError("salesChart", it)
            }
    }

    companion object {
        private val TAG = SalesChartsTask::class.java.simpleName
    }
}
