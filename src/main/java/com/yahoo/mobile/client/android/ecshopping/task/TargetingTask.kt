/*
 * Fetches the user's targeting data from the discovery stream repository on the IO scheduler. It
 * wraps the data in a list holding at most one TargetingUiModel, so it fits the same
 * list-producing task contract as other feed sections.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.DiscoveryStreamRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class TargetingTask(
        private val discoveryStreamRepository: DiscoveryStreamRepository
) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return discoveryStreamRepository.getUserTargeting()
                .subscribeOn(Schedulers.io())
                .map {
                    // A null conversion result becomes an empty list rather than a null element,
                    // so subscribers always receive a list.
                    TargetingUiModel.fromDataModel(it, "discovery_stream")
                            ?.let { uiModel -> listOf(uiModel) } ?: listOf()
                }
    }
}
