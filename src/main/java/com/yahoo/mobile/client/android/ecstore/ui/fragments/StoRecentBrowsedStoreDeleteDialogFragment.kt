/*
 * Asks the user to confirm deleting one recently browsed store and reports the confirmed position
 * to a listener. newInstance puts the position in arguments, and onCreateDialog reads it back. The
 * OK button then passes it to the listener set through setOnStoreDeleteListener. Unlike the
 * product dialog, this one holds the listener directly and clears it on dismiss.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment

internal class StoRecentBrowsedStoreDeleteDialogFragment : ECSuperDialogFragment() {

    fun interface OnStoreDeleteListener {
        fun onStoreDelete(position: Int)
    }

    /**
     * Not saved in arguments, so if the fragment is recreated this field starts null and OK
     * reports nothing until a listener is set again.
     */
    private var listener: OnStoreDeleteListener? = null

    private var position: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing bundle or missing key both yield position 0.
        position = arguments?.getInt(ARGUMENT_STORE_POSITION) ?: 0
        val dialog = StoAlertDialogBuilder(requireContext())
            .setTitle(R.string.sto_recent_browsed_store_delete_title)
            .setMessage(R.string.sto_recent_browsed_store_delete_content)
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                listener?.onStoreDelete(position)
            }
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
            .create()

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cleared so the dismissed dialog no longer references the listener.
        listener = null
    }

    fun setOnStoreDeleteListener(listener: OnStoreDeleteListener) {
        this.listener = listener
    }

    companion object {
        const val ARGUMENT_STORE_POSITION = "argument_store_position"

        @JvmStatic
        fun newInstance(position: Int): StoRecentBrowsedStoreDeleteDialogFragment {
            return StoRecentBrowsedStoreDeleteDialogFragment().apply {
                arguments = bundleOf(ARGUMENT_STORE_POSITION to position)
            }
        }
    }
}
