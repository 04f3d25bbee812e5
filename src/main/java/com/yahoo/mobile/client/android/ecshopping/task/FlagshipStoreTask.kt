/*
 * Builds the flagship-store section of a discovery stream as one Rx pipeline. Today's flagship
 * stores come first, then recommended stores; each becomes a FlagshipItemUiModel and is dropped if
 * it has no module id. The combined stream is de-duplicated and capped at
 * MAX_NUM_OF_FLAGSHIP_STORE. Each remaining item is marked favorite when the collection stores
 * hold a matching flagship entry, and the items are wrapped into a single DsFlagshipUiModel. Any
 * error is logged to Splunk and ends in an empty list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStoreType
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsFlagshipUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.FlagshipThemeUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FlagshipStoreTask(
        private val discoveryStreamRepository: DiscoveryStreamRepository
) : Task<List<DiffAbleUiModel>> {
    /**
     * Emits exactly one list: it holds either one DsFlagshipUiModel or nothing. Because concatWith
     * puts today's stores first and take caps the total at 20, recommended stores only fill the
     * slots left over. distinct removes repeats using FlagshipItemUiModel's equality.
     */
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
            return discoveryStreamRepository
                    .getTodayFlagshipStores()
                    .subscribeOn(Schedulers.io())
                    .flattenAsObservable { it }
                    .map {
                        // A null catId or a non-numeric catId throws here. The first
                        // onErrorReturnItem then ends the today's-stores stream with a
                        // FlagshipItemUiModel() built from defaults. That item still has to pass
                        // the moduleId filter. The recommended stores are still concatenated after
                        // it.
                        val cateId = it.catId!!.toInt()
                        // moduleId comes from the local brand-store lookup for this category. When
                        // the lookup finds nothing, moduleId is null and the filter below drops
                        // the item.
                        FlagshipItemUiModel(
                                image = it.image,
                                logo = it.logo,
                                title = it.title,
                                themeColor = FlagshipThemeUtils.getThemeColorInt(it.themeColor),
                                moduleId = ECBrandStoreDataManager.queryBrandStore(
                                        2, cateId
                                )
                                        ?.moduleId,
                                catId = it.catId
                        )
                    }
                    .onErrorReturnItem(FlagshipItemUiModel())
                    .filter { !it.moduleId.isNullOrEmpty() }
                    .concatWith(
                            discoveryStreamRepository
                                    .getRecommendedFlagshipStores(MAX_NUM_OF_FLAGSHIP_STORE)
                                    .subscribeOn(Schedulers.io())
                                    .flattenAsObservable { it }
                                    .observeOn(Schedulers.computation())
                                    .filter { flagship -> flagship.isAvailable() }
                                    .map { flagship ->
                                        FlagshipItemUiModel(
                                                image = flagship.images?.getOrNull(0).orEmpty(),
                                                logo = flagship.logo,
                                                title = flagship.marketingInfos?.getOrNull(0)
                                                        ?.title
                                                        ?: flagship.brandName,
                                                themeColor = FlagshipThemeUtils.getThemeColorInt(
                                                        flagship.themeColor.orEmpty()
                                                ),
                                                moduleId = flagship.meta?.moduleId.orEmpty(),
                                                catId = flagship.meta?.catId.orEmpty()
                                        )
                                    }
                                    .filter { !it.moduleId.isNullOrEmpty() }
                    )
                    .subscribeOn(Schedulers.io())
                    .distinct()
                    .take(MAX_NUM_OF_FLAGSHIP_STORE.toLong())
                    .observeOn(Schedulers.computation())
                    .map { flagshipItem ->
                        val collectionStore = ECDataCacheManager.getInstance().collectionStores.value
                                .takeIf { it != null && it !== CollectionStores.NOT_FOUND }
                                ?: ECShoppingClient.getInstance().getCollectionStores(false).blockingGet()

                        // The stores come from the cache unless the cache is null or the NOT_FOUND
                        // sentinel. Otherwise they are fetched with a blocking network call, and
                        // that happens separately for each item. A store matches only if its type
                        // is FLAGSHIP and its id equals the item's catId ignoring case, so catId
                        // "ab12" matches id "AB12".
                        if (collectionStore != null && collectionStore.hasStores()) {
                            if (collectionStore.stores.any {
                                        it.type == CollectionStoreType.FLAGSHIP &&
                                                flagshipItem.catId.equals(it.id, ignoreCase = true)
                                    }
                            ) {
                                // Sets the flag on the same item that is passed on downstream.
                                // Items that don't match keep whatever isFavorite value they
                                // already have.
                                flagshipItem.isFavorite = true
                            }
                        }
                        return@map flagshipItem
                    }
                    .toList()
                    .map { item ->
                        val uiModel = DsFlagshipUiModel.fromDataModel(item)
                        // An empty section is not emitted, so zero surviving stores yields an
                        // empty list rather than an empty DsFlagshipUiModel.
                        if (uiModel.flagShipItemUiModels.isNotEmpty()) {
                            listOf<DiffAbleUiModel>(uiModel)
                        } else {
                            listOf<DiffAbleUiModel>()
                        }
                    }
                    .doOnError { SplunkTracker.logRxError("flagshipStore", it) }
                    .onErrorReturnItem(emptyList())
                    .toObservable()
        }

    companion object {
        /**
         * Serves both as the number of recommended stores requested and as the cap on the combined
         * stream.
         */
        private const val MAX_NUM_OF_FLAGSHIP_STORE = 20
    }
}
