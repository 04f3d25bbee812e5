/*
 * Builds one category sales-charts block for the discovery stream from the hot-sale data for the
 * given category ids, working on the IO scheduler. Best sellers from each response are flattened
 * and mapped to item models, then gathered into one list. That list is wrapped with the category
 * title, every item is linked to it, and the block is emitted as a one-element list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsSalesChartsUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

internal class CategorySalesChartsTask(private val discoveryStreamRepository: DiscoveryStreamRepository,
                                       private val categoryIds: String
) : Task<List<DiffAbleUiModel>> {

    companion object {
        internal val TAG = CategorySalesChartsTask::class.java.simpleName
    }

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        // toList emits only after this source completes, so best sellers from all emitted
        // responses end up in one list. A response with no best sellers still yields a block with
        // no items.
        return discoveryStreamRepository.getCategoryHotSale(categoryIds)
                .flatMapIterable {
                    val bestSeller = it.bestSellers
                    bestSeller
                }
                .map {
                    val uiModel = DsSalesChartsItemUiModel.fromBestSeller(it)
                    uiModel
                }
                .toList()
                .toObservable()
                .map {
                    DsSalesChartsUiModel(it, R.string.shp_sales_charts_category)
                }
                .map { salesChartsUiModel ->
                    for (itemUiModel in salesChartsUiModel.salesChartsItemUiModels) {
                        itemUiModel.dsSalesChartsItemUiModels = salesChartsUiModel.salesChartsItemUiModels
                    }
                    salesChartsUiModel
                }
                .map {
                    listOf<DiffAbleUiModel>(it)
                }
                .subscribeOn(Schedulers.io())
                .doOnError { _ -> CategorySalesChartsTask.TAG }
    }
}
