package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperMenuActionLayout

// Keeps the menu badge in sync with the number of workspace items.
internal class LiveCandidatesBadgeUpdater(
    private val menuActionLayout: ECSuperMenuActionLayout
) {

    suspend fun update() {
        // Every emission updates the badge in order; an empty list sets the count to zero.
        LiveAccountManager.workspaceItemsUpdateFlow.collect {
            menuActionLayout.setBadgeCount(it.size, true)
        }
    }
}
