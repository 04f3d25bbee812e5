/*
 * Shows a confirmation dialog for deleting several collected products at once. The count comes
 * from the fragment arguments that newInstance writes. Pressing OK notifies the listener
 * registered through setOnProductBatchDeleteListener, and cancel only closes the dialog. The
 * listener lives only in a field, so it must be set on each instance before the user confirms.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import java.lang.ref.WeakReference

internal class StoProductCollectionBatchDeleteDialogFragment : ECSuperDialogFragment() {

    private var deleteCount: Int = 0
    private var onProductBatchDeleteListenerRef: WeakReference<OnProductBatchDeleteListener>? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The count is read from arguments rather than a field so it survives the fragment being
        // recreated; a missing key yields 0.
        deleteCount = requireArguments().getInt(ARG_DELETE_COUNT)

        // If the listener was never set or has been collected, OK closes the dialog without any
        // callback.
        val dialog = StoAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.sto_product_collection_delete_title))
            .setMessage(getString(R.string.sto_product_collection_batch_delete_content, deleteCount))
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                onProductBatchDeleteListenerRef?.get()?.onProductBatchDelete()
            }
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
            .create()

        return dialog
    }

    // The listener is held weakly so the dialog does not keep its host alive.
    fun setOnProductBatchDeleteListener(listener: OnProductBatchDeleteListener) {
        onProductBatchDeleteListenerRef = WeakReference(listener)
    }

    companion object {

        private const val ARG_DELETE_COUNT = "arg_delete_count"

        /**
         * Passing 5 yields a message built from the batch-delete string with 5 as its format
         * argument.
         */
        fun newInstance(deleteCount: Int): StoProductCollectionBatchDeleteDialogFragment {
            return StoProductCollectionBatchDeleteDialogFragment().apply {
                arguments = bundleOf(
                    ARG_DELETE_COUNT to deleteCount
                )
            }
        }
    }

    internal interface OnProductBatchDeleteListener {
        fun onProductBatchDelete()
    }
}
