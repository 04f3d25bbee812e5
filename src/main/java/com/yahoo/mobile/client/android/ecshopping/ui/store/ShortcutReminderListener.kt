/*
 * Handles the two outcomes of the add-shortcut dialog for one store. Accepting turns off future
 * reminders and pins a shortcut. Cancelling increments the store's cancel count in
 * ShpStoreShortcutRemindManager.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpAddStoreShortcutFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat

class ShortcutReminderListener(
    private val storeId: String,
    private val store: ShpStore
) : ShpAddStoreShortcutFragment.StoreShortcutListener {
    override fun onAddStoreShortcut() {
        ShpStoreShortcutRemindManager.setNeverShow(storeId)
        // createStorePinnedShortCut is an extension on ShpStore declared inside ShpShortcutCompat,
        // so with() brings it into scope.
        with(ShpShortcutCompat) { store.createStorePinnedShortCut() }
    }

    override fun onCanceled() {
        ShpStoreShortcutRemindManager.incrementCancelCount(storeId)
    }
}
