/*
 * Asks the user to confirm deleting one recently browsed product and reports the confirmed
 * position back to a listener. The caller builds the dialog with newInstance, which stores the
 * position in arguments, and registers a listener with setOnProductDeleteListener. onCreateDialog
 * reads the position back, and the OK button passes it to that listener. The listener is held
 * weakly and cleared on dismiss, so nothing is reported after dismissal.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import java.lang.ref.WeakReference

internal class StoRecentBrowsedProductDeleteDialogFragment : ECSuperDialogFragment() {

    fun interface OnProductDeleteListener {
        fun onProductDelete(position: Int)
    }

    /**
     * Weak reference: if the listener has already been garbage collected, pressing OK does
     * nothing.
     */
    private var productDeleteListenerRef: WeakReference<OnProductDeleteListener>? = null

    private var position: Int = 0

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read from arguments, which survive fragment recreation; a missing bundle or key both
        // give position 0.
        position = arguments?.getInt(ARGUMENT_PRODUCT_POSITION) ?: 0
        val dialog = StoAlertDialogBuilder(requireContext())
            .setTitle(R.string.sto_recent_browsed_product_delete_title)
            .setMessage(R.string.sto_product_collection_delete_content)
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                productDeleteListenerRef?.get()?.onProductDelete(position)
            }
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
            .create()

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dropped so a dismissed dialog keeps no link to the caller.
        productDeleteListenerRef = null
    }

    fun setOnProductDeleteListener(listener: OnProductDeleteListener) {
        this.productDeleteListenerRef = WeakReference(listener)
    }

    companion object {
        private const val ARGUMENT_PRODUCT_POSITION = "argument_product_position"

        @JvmStatic
        fun newInstance(position: Int): StoRecentBrowsedProductDeleteDialogFragment {
            return StoRecentBrowsedProductDeleteDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARGUMENT_PRODUCT_POSITION, position)
                }
            }
        }
    }
}
