/*
 * Shows a reminder dialog about adding a store shortcut with cancel and confirm buttons, and
 * forwards the user's choice to a listener set by the caller.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpAddStoreShortcutFragment : ShpDialogFragment() {
    /**
     * Held only in memory and not in arguments, so it is null after the fragment is recreated.
     * While it is null, tapping a button still closes the dialog but reports nothing.
     */
    private var storeShortcutListener: StoreShortcutListener? = null

    fun setOnAddStoreShortcutListener(listener: StoreShortcutListener?) {
        this.storeShortcutListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(R.string.shp_store_shortcut_reminder_title)
            .setMessage(R.string.shp_store_shortcut_reminder_message)
            .setNegativeButton(R.string.shp_cancel) { _, _ ->
                storeShortcutListener?.onCanceled()
            }
            .setPositiveButton(R.string.shp_confirm) { _, _ ->
                storeShortcutListener?.onAddStoreShortcut()
            }

        return builder.create()
    }

    /**
     * Each callback matches one button. Closing the dialog by back press or an outside tap calls
     * neither, since cancel is not handled here.
     */
    interface StoreShortcutListener {
        fun onAddStoreShortcut()
        fun onCanceled()
    }
}
