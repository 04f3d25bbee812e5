/*
 * Shows a two-button confirmation dialog asking whether to add a store shortcut and forwards the
 * choice to a StoreShortcutListener set after construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.yahoo.mobile.client.android.ecshopping.core.R

class AddStoreShortcutFragment : ECDialogFragment() {

    interface StoreShortcutListener {
        fun onAddStoreShortcut()
        fun onCanceled()
    }

    /**
     * Held only in this field, not in arguments or saved state, so after the fragment is recreated
     * it stays null until set again and both buttons just close the dialog.
     */
    private var storeShortcutListener: StoreShortcutListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shp_store_shortcut_reminder_title)
            .setMessage(R.string.shp_store_shortcut_reminder_message)
            .setNegativeButton(R.string.shp_cancel) { _, _ ->
                storeShortcutListener?.onCanceled()
            }
            .setPositiveButton(R.string.shp_confirm) { _, _ ->
                storeShortcutListener?.onAddStoreShortcut()
            }
            .create()
    }

    /**
     * Sets the listener.
     *
     * @param storeShortcutListener - the new listener.
     */
    fun setOnAddStoreShortcutListener(storeShortcutListener: StoreShortcutListener?) {
        this.storeShortcutListener = storeShortcutListener
    }
}
