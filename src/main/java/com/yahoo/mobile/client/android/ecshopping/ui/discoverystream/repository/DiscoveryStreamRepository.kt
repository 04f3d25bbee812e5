/*
 * Combines a remote source and a local cache for discovery stream data and hands the results to
 * callers as RxJava Observables. Most getters pass the remote result through an availability
 * check, so an unavailable payload ends the stream without emitting. Today's deals are the only
 * data read from the local cache, which is emitted before the network result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.BestSellers
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals
import com.yahoo.mobile.client.android.ecshopping.models.sas.UserTargeting
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPopularItems
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.local.DiscoveryStreamLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.DiscoveryStreamRemoteRepository
import io.reactivex.Observable
import io.reactivex.Single

class DiscoveryStreamRepository(
    private val remoteRepository: DiscoveryStreamRemoteRepository,
    private val localRepository: DiscoveryStreamLocalRepository
) {

    fun getDsCategoryTab(key: String?) =
        remoteRepository.getDsCategoryTab(key)
            .filter {
                // Unavailable tabs are dropped here, so subscribers get an empty completion
                // instead of an item they would have to check.
                it.isAvailable
            }
            .toObservable()

    fun getRecommendedFlagshipStores(category: Int) = remoteRepository.getRecommendedFlagshipStores(category)

    fun getTodayFlagshipStores() = remoteRepository.getTodayFlagshipStores()

    fun getNewlyMIPItems(): Observable<List<DailyDealProduct>> = remoteRepository.getNewlyMIPItems().toObservable()

    fun getTodayDeals(loadNew: Boolean): Observable<TodayDeals> {

        // When loadNew is true the cache is skipped and at most one item arrives. Otherwise concat
        // subscribes to the remote call only after the local one succeeds, so a subscriber can
        // receive two emissions: the cached value, then the fresh one.
        val todayDealsFlowable = if (loadNew) {
            remoteRepository.getTodayDeals().toFlowable()
        } else {
            // Cached values first, then values from remote
            Single.concat(
                localRepository.getTodayDeals(),
                remoteRepository.getTodayDeals()
            )
        }

        // The filter is applied to each emission on its own, so an unavailable cached value can be
        // dropped while the remote value still gets through.
        return todayDealsFlowable.filter {
            it.isAvailable
        }.toObservable()
    }

    fun getPopularItems(page: Int, size: Int): Observable<ECPopularItems> =
        remoteRepository.getPopularItems(page, size)
            .filter {
                it.isAvailable
            }
            .toObservable()

    fun getUserTargeting(): Observable<UserTargeting> =
        remoteRepository.getUserTargeting()
            .filter {
                it.isDsModuleAvailable()
            }
            .toObservable()

    fun getBestSellers(category: Int): Observable<BestSellers> =
        remoteRepository.getBestSellers(category).filter {
            it.isAvailable()
        }.toObservable()

    fun getCategoryHotSale(category: String?): Observable<BestSellers> =
        remoteRepository.getCategoryHotSale(category).filter {
            it.isAvailable()
        }.toObservable()

    /**
     * Credit card ads stay a Single with no availability filter, unlike the other module getters.
     */
    fun getCreditCardAds(): Single<CreditCardADs> = remoteRepository.getCreditCardAds()
}
