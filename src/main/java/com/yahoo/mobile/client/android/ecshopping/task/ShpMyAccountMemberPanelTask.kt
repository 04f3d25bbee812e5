/*
 * Turns the member service items from the repository into one member panel UI model, returned in a
 * list.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.ShpMyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountMemberPanelUiModel

class ShpMyAccountMemberPanelTask(
    private val repository: ShpMyAccountServiceRepository
) : ShpTask<List<ShpDiffAbleUiModel>> {
    override suspend fun load(): List<ShpDiffAbleUiModel> {
        // A failed result and an empty item list both give an empty list, so callers get no panel
        // model at all rather than a panel with no items.
        return repository.getMemberServiceItem().fold(
            onSuccess = {
                if (it.isNotEmpty()) {
                    listOf(ShpMyAccountMemberPanelUiModel.fromDataModel(it))
                } else emptyList<ShpDiffAbleUiModel>()
            },
            onFailure = {
                emptyList<ShpDiffAbleUiModel>()
            }
        )
    }
}
