/*
 * Fetches the account control panel's items and their three per-item marker sets from one
 * repository and merges them into a single panel entry.
 */
package com.yahoo.mobile.client.android.ecshopping.task

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountControlPanelUiModel

/**
 * This task builds the control panel model with item counters, badges and red dots
 */
class ShpMyAccountControlPanelBadgeTask constructor(private val myAccountRepository: ShpMyAccountRepository) : ShpTask<List<ShpDiffAbleUiModel?>> {
    /**
     * The four repository calls run in turn, each finishing before the next starts, and the result
     * is always a one-element list.
     */
    override suspend fun load(): List<ShpDiffAbleUiModel?> {
        val items = myAccountRepository.getControlPanelItems()
        val itemCounters = myAccountRepository.getControlPanelItemCounters()
        val itemBadges = myAccountRepository.getControlPanelItemBadges()
        val itemRedDots = myAccountRepository.getControlPanelItemRedDots()
        return listOf(
            ShpMyAccountControlPanelUiModel.fromDataModel(items, itemCounters, itemBadges, itemRedDots)
        )
    }
}
