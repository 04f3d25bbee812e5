/*
 * Combines three repository calls into one control panel model. The panel items and the badges are
 * converted to Observables and zipped with the counters. Once all three have emitted, their values
 * go to MyAccountControlPanelUiModel.fromDataModel, and the model is returned as a single-element
 * list subscribed on the io scheduler.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountControlPanelUiModel
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

class MyAccountControlPanelBadgeTask(private val myAccountRepository: MyAccountRepository) :
    Task<List<DiffAbleUiModel>> {
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        val myAccountControlPanelItems = myAccountRepository.getControlPanelItems().toObservable()
        val controlPanelItemCounters =
            myAccountRepository.getControlPanelItemCounters()
        val controlPanelItemBadges =
            myAccountRepository.getControlPanelItemBadges().toObservable()
        // zip pairs emissions by their order, so it emits only as often as the source that emits
        // least. An error from any of the three sources fails the whole result.
        return Observable.zip(
            myAccountControlPanelItems,
            controlPanelItemCounters,
            controlPanelItemBadges,
            Function3 { controlPanelIds, counters, badges ->
                listOf<DiffAbleUiModel>(
                    MyAccountControlPanelUiModel.fromDataModel(
                        controlPanelIds,
                        counters,
                        badges
                    )
                )
            }
        ).subscribeOn(Schedulers.io())
    }
}
