/*
 * Builds the control-panel section of the account screen. It fetches the repository's
 * control-panel items on the IO scheduler and wraps them into a UI-model list, which it emits as
 * an Observable.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountControlPanelUiModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class MyAccountControlPanelTask(
    private val myAccountRepository: MyAccountRepository
) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        // subscribeOn moves the repository call off the caller's thread. toObservable converts the
        // mapped result into the Observable type that the Task contract requires.
        return myAccountRepository.getControlPanelItems()
            .subscribeOn(Schedulers.io())
            .map<List<DiffAbleUiModel>> { controlPanelItems ->
                mutableListOf<DiffAbleUiModel>().apply {
                    // Exactly one UI model is added, so the emitted list always has size one.
                    add(
                        MyAccountControlPanelUiModel.fromDataModel(
                            controlPanelItems
                        )
                    )
                }
            }.toObservable()
    }

}
