/*
 * Asks the user to confirm removing one recently browsed product and reports the confirmed
 * position to a listener. newInstance stores the position in the arguments, onCreateDialog reads
 * it back, and the OK button passes it to the listener set through setOnProductDeleteListener.
 * Cancel only closes the dialog. The listener is cleared on dismiss, so it has to be set before
 * the user confirms.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import java.lang.ref.WeakReference

/**
 * Dialog to show delete user browsed product
 */
class ECRecentBrowsedProductDeleteDialogFragment : ECDialogFragment() {

    /**
     * Held weakly so the dialog does not keep the listener alive. If the listener has been
     * collected, confirming does nothing.
     */
    private var mOnProductDeleteListenerRef: WeakReference<OnProductDeleteListener>? = null
    private var mPosition: Int = 0

    interface OnProductDeleteListener {
        fun onProductDelete(position: Int)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Reading the position from the arguments lets it survive fragment recreation, and it
        // falls back to 0 when there are no arguments.
        mPosition = arguments?.getInt(ARGUMENT_PRODUCT_POSITION) ?: 0

        // Regular dialog with 2 buttons
        return ECAlertDialogBuilder(requireActivity())
                .setTitle(R.string.sto_recent_browsed_product_delete_title)
                .setMessage(R.string.sto_product_collection_delete_content)
                .setPositiveButton(R.string.sto_filterdlg_ok, { _, _ ->
                    mOnProductDeleteListenerRef?.get()?.onProductDelete(mPosition)
                })
                .setNegativeButton(R.string.sto_filterdlg_cancel, null)
                .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dropping the listener after dismissal means a later showing calls nothing until a
        // listener is set again.
        mOnProductDeleteListenerRef = null
    }


    /*
    Creates a dialog delete product browsed to be display
     */
    companion object {
        const private val ARGUMENT_PRODUCT_POSITION = "argument_product_position"

        @JvmStatic
        fun newInstance(position: Int): ECRecentBrowsedProductDeleteDialogFragment =
                ECRecentBrowsedProductDeleteDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARGUMENT_PRODUCT_POSITION, position)
                    }
                }
    }

    fun setOnProductDeleteListener(listener: OnProductDeleteListener) {
        mOnProductDeleteListenerRef = WeakReference(listener)
    }
}
