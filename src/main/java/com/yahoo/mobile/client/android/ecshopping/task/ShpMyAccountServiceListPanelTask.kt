/*
 * Builds the account service panel as exactly one row from the repository's service list items.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.ShpMyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountServiceListPanelUiModel

class ShpMyAccountServiceListPanelTask(
    private val myAccountPanelRepository: ShpMyAccountServiceRepository
) : ShpTask<List<ShpDiffAbleUiModel>> {
    override suspend fun load(): List<ShpDiffAbleUiModel> {
        // A failure from getServiceListItem() becomes an empty list through getOrNull().orEmpty(),
        // so the panel row is still returned, just with no items.
        val serviceListList = myAccountPanelRepository.getServiceListItem().getOrNull().orEmpty()
        return listOf(ShpMyAccountServiceListPanelUiModel.fromDataModel(serviceListList))
    }
}
