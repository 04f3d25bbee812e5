/*
 * Builds the account control panel from its items and red dots only, leaving counters and badges
 * unset.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountControlPanelUiModel

/**
 * This task is used to request control panel items
 */
class ShpMyAccountControlPanelTask constructor(private val myAccountRepository: ShpMyAccountRepository) : ShpTask<List<ShpDiffAbleUiModel?>> {
    /**
     * Passes null for counters and badges, so the panel is built without them, and the result is
     * always a one-element list.
     */
    override suspend fun load(): List<ShpDiffAbleUiModel?> {
        val items = myAccountRepository.getControlPanelItems()
        val itemRedDots = myAccountRepository.getControlPanelItemRedDots()
        return listOf(
            ShpMyAccountControlPanelUiModel.fromDataModel(items, null, null, itemRedDots)
        )
    }
}
