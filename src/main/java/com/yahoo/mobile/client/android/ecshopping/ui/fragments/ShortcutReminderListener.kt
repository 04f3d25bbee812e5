/*
 * Records how the user answered the add-shortcut prompt for one store, and updates that store's
 * remind records by its store id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.sql.StoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.AddStoreShortcutFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShortCutCompat

/**
 * Watches the shortcut reminder actions for [store].
 */
class ShortcutReminderListener(private val store: ESStore) : AddStoreShortcutFragment.StoreShortcutListener {
    /**
     * Accepting turns off future reminders for this store before it pins the shortcut.
     */
    override fun onAddStoreShortcut() {
        StoreShortcutRemindManager.setNeverShow(store.storeId)
        ShortCutCompat.createStorePinnedShortCut(store)
    }

    /**
     * Canceling only raises the store's cancel count and does not turn reminders off.
     */
    override fun onCanceled() {
        StoreShortcutRemindManager.incrementCancelCount(store.storeId)
    }
}
