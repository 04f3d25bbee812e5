/*
 * Decides whether to offer a shortcut for a store. It adds a timestamp, then reads the store's
 * reminder record. If a reminder is due and the fragment still has an activity, it marks the store
 * as reminded and shows the add-shortcut dialog with a ShortcutReminderListener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpAddStoreShortcutFragment

import kotlinx.coroutines.flow.first

internal class ShortcutReminderChecker(
    private val fragment: ShpStoreMainPageFragment,
    private val storeId: String,
    private val store: ShpStore
) {
    /**
     * runCatching wraps both flow reads, so a failure in either yields a failed Result and no
     * dialog. The Result is returned to the caller.
     */
    suspend fun checkShortcutReminder() = runCatching {
        // Awaiting first() here makes the query below start only after addTimeStamp's flow emits.
        ShpStoreShortcutRemindManager.addTimeStamp(storeId).first()
        ShpStoreShortcutRemindManager.queryStoreShortcutRemind(storeId).first()
    }.onSuccess { reminded ->
        val activity = fragment.activity
        // The reminder decision uses the current wall-clock time.
        if (reminded.shouldShowReminder(System.currentTimeMillis())
            && activity != null
        ) {
            // The record is updated before the dialog is shown, whatever the user then chooses.
            ShpStoreShortcutRemindManager.updateLastReminded(storeId)

            val dialog = ShpAddStoreShortcutFragment()
            dialog.setOnAddStoreShortcutListener(
                ShortcutReminderListener(
                    storeId,
                    store
                )
            )
            dialog.show(activity.supportFragmentManager, null)
        }
    }
}
