/*
 * Asks the user to confirm removing one recently browsed store and passes the confirmed position
 * to a listener. newInstance puts the position in the arguments, onCreateDialog reads it, and OK
 * calls the listener. Unlike the product dialog, the listener is held strongly and is cleared only
 * in onDismiss.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder

/**
 * Dialog to show delete user browsed store
 */
class ECRecentBrowsedStoreDeleteDialogFragment : ECDialogFragment() {

    /**
     * Not kept in saved state, so a recreated dialog has no listener and OK does nothing unless
     * setOnStoreDeleteListener is called again.
     */
    private var mListener: OnStoreDeleteListener? = null
    private var mPosition = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The position defaults to 0 when there are no arguments.
        mPosition = arguments?.getInt(ARGUMENT_STORE_POSITION) ?: 0

        // Regular dialog with 2 buttons
        return ECAlertDialogBuilder(requireActivity())
                .setTitle(R.string.sto_recent_browsed_store_delete_title)
                .setMessage(R.string.sto_recent_browsed_store_delete_content)
                .setPositiveButton(R.string.sto_filterdlg_ok, { _, _ ->
                    mListener?.onStoreDelete(mPosition)
                })
                .setNegativeButton(R.string.sto_filterdlg_cancel, null)
                .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Releases the strong reference so that the listener is not held after the dialog closes.
        mListener = null
    }

    fun setOnStoreDeleteListener(listener: OnStoreDeleteListener) {
        mListener = listener
    }

    interface OnStoreDeleteListener {
        fun onStoreDelete(position: Int)
    }

    companion object {
        /**
         * The key is public, unlike the private key in the product dialog.
         */
        const val ARGUMENT_STORE_POSITION = "argument_store_position"

        @JvmStatic
        fun newInstance(position: Int): ECRecentBrowsedStoreDeleteDialogFragment {
            return ECRecentBrowsedStoreDeleteDialogFragment().apply {
                arguments = Bundle().also {
                    it.putInt(ARGUMENT_STORE_POSITION, position)
                }
            }
        }
    }
}
