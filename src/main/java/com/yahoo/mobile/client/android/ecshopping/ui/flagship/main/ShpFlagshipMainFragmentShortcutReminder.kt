/*
 * Decides whether to offer a shortcut for a flagship store and shows the add-shortcut dialog when
 * the stored reminder allows it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpAddStoreShortcutFragment
import kotlinx.coroutines.flow.first

internal suspend fun ShpFlagshipMainFragment.showShortcutReminderIfNeeded(
    catId: String,
    flagship: ShpFlagship
) {
    // Records a timestamp for catId before the reminder is queried; any failure, including a flow
    // that ends without a value, is swallowed and no dialog appears.
    runCatching {
        ShpStoreShortcutRemindManager.addTimeStamp(catId).first()
        ShpStoreShortcutRemindManager.queryStoreShortcutRemind(catId).first()
    }.onSuccess { reminder ->
        if (reminder.shouldShowReminder(System.currentTimeMillis()) && activity != null) {
            ShpStoreShortcutRemindManager.updateLastReminded(catId)
            ShpAddStoreShortcutFragment().apply {
                this.setOnAddStoreShortcutListener(ShpFlagshipMainFragmentStoreShortcutListener(catId, flagship))
            }.show(requireActivity().supportFragmentManager, null)
        }
    }
}
