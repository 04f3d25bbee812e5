/*
 * Fetches credit card ads on the IO scheduler and wraps each response that has ads in a single ads
 * model for the stream.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Collections

internal class CreditCardAdsTask(private val discoveryStreamRepository: DiscoveryStreamRepository) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return discoveryStreamRepository.getCreditCardAds()
                .subscribeOn(Schedulers.io())
                .filter { it.hasCreditCardAds() }
                .map {
                    listOf<DiffAbleUiModel>(CreditCardAdsUiModel.fromDataModel(it))
                }
                .onErrorReturnItem(Collections.emptyList())
                .toObservable()
    }
}
