/*
 * Loads one page of the mega stream on the io scheduler, turns each stream entry into a UI model
 * tagged with its absolute position, and emits the whole page as a single list. Paging state is
 * held in the params object and in the hasLoadMore flag. loadMore moves params.offset forward by
 * params.count and returns this same task, so the caller calls getResult again to fetch the next
 * page. resetLoadMore rewinds to offset 0. Any error becomes an empty list, which also turns
 * hasLoadMore off.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamDiscount
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamItem
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamKeyword
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamPromotion
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSeller
import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStreamSmartCollection
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamKeywordUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeDividerUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class MegaStreamTask(
    private val youMayLikeRepository: YouMayLikeRepository,
    private val params: DealsApiParams
) : Task<List<DiffAbleUiModel>> {
    /**
     * Starts as true and is set after each load to whether the returned page held any models.
     */
    var hasLoadMore = true

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return youMayLikeRepository.getMegaStreamItems(params)
            .flatMap { megaStream ->
                Observable.fromIterable<DiffAbleUiModel>(megaStream.stream.mapIndexedNotNull { index, megaStreamObject ->
                    when (megaStreamObject) {
                        is MegaStreamItem -> {
                            // The position is params.offset + index: with offset 20 and index 3 it
                            // is 23, so positions keep counting across pages. The index also
                            // counts entries that the else branch skips, which can leave gaps in
                            // the numbering.
                            MegaStreamItemUiModel.fromDataModel(
                                megaStream,
                                megaStreamObject,
                                params.offset + index
                            )
                        }
                        is MegaStreamSeller -> {
                            MegaStreamSellerUiModel.fromDataModel(
                                megaStream,
                                megaStreamObject,
                                params.offset + index
                            )
                        }
                        is MegaStreamKeyword -> {
                            MegaStreamKeywordUiModel.fromDataModel(
                                megaStream,
                                megaStreamObject,
                                params.offset + index
                            )
                        }
                        is MegaStreamSmartCollection -> {
                            MegaStreamSmartCollectionUiModel.fromDataModel(
                                megaStream,
                                megaStreamObject,
                                params.offset + index
                            )
                        }
                        is MegaStreamPromotion -> {
                            MegaStreamPromotionUiModel.fromDataModel(
                                megaStream,
                                megaStreamObject,
                                params.offset + index
                            )
                        }
                        is MegaStreamDiscount -> {
                            MegaStreamPromotionUiModel.fromDataModel(
                                megaStream,
                                megaStreamObject,
                                params.offset + index
                            )
                        }
                        // MegaStreamObject is open to its Java subtypes; any other entry is skipped.
                        else -> null
                    }
                })
            }
            .toList()
            .map { uiModels ->
                // The divider heads only the first page
                if (params.offset == 0 && uiModels.isNotEmpty()) {
                    // The divider is inserted after positions have been assigned, so it does not
                    // shift the positions given to the stream models.
                    uiModels.add(0, YouMayLikeDividerUiModel())
                }
                uiModels
            }
            .onErrorReturnItem(listOf())
            .doOnSuccess { megaStreamUiModels ->
                hasLoadMore = megaStreamUiModels.isNotEmpty()
            }
            .toObservable()
            .subscribeOn(Schedulers.io())
    }

    override fun isLoadMoreEnabled(): Boolean = true
    /**
     * This reflects only the latest page. A page with fewer than params.count models still reports
     * that more can be loaded; only an empty page or an error stops it.
     */
    override fun hasLoadMore(): Boolean = hasLoadMore
    override fun loadMore(): Task<List<DiffAbleUiModel>> {
        // With offset 0 and count 20, the offset becomes 20. Because params is changed in place,
        // anything else holding the same params object sees the new offset too.
        params.offset = params.offset + params.count
        return this
    }

    /**
     * Both values are reset together so that a refresh starts again from the first page, which
     * brings back the divider, and loading more is allowed again.
     */
    override fun resetLoadMore() {
        hasLoadMore = true
        params.offset = 0
    }
}
