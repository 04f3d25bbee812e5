/*
 * Builds the member-service panel by running the suspending repository call in a coroutine on
 * Dispatchers.IO. rxSingle bridges the result to a Single, which is then exposed as an Observable.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.MyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.MyAccountMemberPanelUiModel
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle

class MyAccountMemberPanelTask(
    private val repository: MyAccountServiceRepository
) : Task<List<DiffAbleUiModel>> {
    override fun getResult(): Observable<List<DiffAbleUiModel>> {
        return rxSingle<List<DiffAbleUiModel>>(Dispatchers.IO) {
            // A failed result (getOrNull gives null) and an empty item list both end as an empty
            // list, so the panel is left out instead of emitting an error.
            repository.getMemberServiceItem().getOrNull()?.let { items ->
                if (items.isNotEmpty()) {
                    listOf(
                        MyAccountMemberPanelUiModel.fromDataModel(items)
                    )
                } else {
                    emptyList()
                }
            } ?: emptyList()
        }.toObservable()
    }
}
