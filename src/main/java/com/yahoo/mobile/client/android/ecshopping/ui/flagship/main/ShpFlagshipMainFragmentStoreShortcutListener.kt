/*
 * Answers the add-store-shortcut dialog for one flagship category: accepting marks the category as
 * never-show and pins a shortcut, while cancelling raises its cancel count.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.main

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStoreShortcutRemindManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpAddStoreShortcutFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpShortcutCompat

class ShpFlagshipMainFragmentStoreShortcutListener(
    private val catId: String,
    private val flagship: ShpFlagship
): ShpAddStoreShortcutFragment.StoreShortcutListener {

    override fun onAddStoreShortcut() {
        ShpStoreShortcutRemindManager.setNeverShow(catId)
        // The with block brings ShpShortcutCompat's extension into scope so it can be called on
        // flagship.
        with(ShpShortcutCompat) { flagship.createFlagshipPinnedShortCut() }
    }

    override fun onCanceled() {
        ShpStoreShortcutRemindManager.incrementCancelCount(catId)
    }
}
