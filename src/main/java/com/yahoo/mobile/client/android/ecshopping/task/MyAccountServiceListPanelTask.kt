/*
 * Builds the service list panel on the IO dispatcher and emits it as a one-item list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.MyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountServiceListPanelUiModel
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class MyAccountServiceListPanelTask(private val myAccountPanelRepository: MyAccountServiceRepository) : Task<List<DiffAbleUiModel>> {

    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return rxSingle<List<DiffAbleUiModel>>(Dispatchers.IO) {
            // The panel is always emitted. A failed or null service list Result becomes an empty
            // item list inside the panel.
            listOf(
                MyAccountServiceListPanelUiModel.fromDataModel(
                    myAccountPanelRepository.getServiceListItem().getOrNull() ?: listOf()
                )
            )
        }.toObservable()
    }
}
