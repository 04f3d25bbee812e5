/*
 * Responds to the add-store-shortcut dialog by updating the reminder record for catId. Accepting
 * first stops future reminders and then pins a shortcut for the flagship store. Cancelling
 * increments the cancel count, and catId may be null in both calls.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import com.yahoo.mobile.client.android.ecshopping.models.sas.FlagshipStore
import com.yahoo.mobile.client.android.ecshopping.sql.StoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.AddStoreShortcutFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat

internal class StoreShortcutReminderListener(
    private val catId: String?,
    private val flagshipStore: FlagshipStore
) :
    AddStoreShortcutFragment.StoreShortcutListener {
    override fun onAddStoreShortcut() {
        StoreShortcutRemindManager.setNeverShow(catId)
        ShortCutCompat.createFlagshipPinnedShortCut(flagshipStore)
    }

    override fun onCanceled() {
        StoreShortcutRemindManager.incrementCancelCount(catId)
    }
}
