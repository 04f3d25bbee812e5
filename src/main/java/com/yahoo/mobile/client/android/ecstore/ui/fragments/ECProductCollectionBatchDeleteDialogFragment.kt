package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder

import java.lang.ref.WeakReference

/**
 * A dialog fragment that ask user whether delete selected items.
 */
class ECProductCollectionBatchDeleteDialogFragment : ECDialogFragment() {
    /**
     * Held weakly so the dialog does not keep the listener, often a fragment or activity, alive; a
     * collected listener means OK does nothing.
     */
    private var onProductBatchDeleteListenerRef: WeakReference<OnProductBatchDeleteListener>? = null
    private var deleteCount: Int = 0

    /**
     * Set the listener for when user clicked "OK". Will not be called if use cancel it.
     */
    fun setOnProductBatchDeleteListener(listener: OnProductBatchDeleteListener) {
        onProductBatchDeleteListenerRef = WeakReference(listener)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Read on every creation of the dialog, so the count survives recreation through the
        // arguments; it defaults to 0 when the argument is missing.
        deleteCount = requireArguments().getInt(ARG_DELETE_COUNT)

        return ECAlertDialogBuilder(requireActivity())
                .setTitle(getString(R.string.sto_product_collection_delete_title))
                .setMessage(getString(R.string.sto_product_collection_batch_delete_content, deleteCount))
                .setPositiveButton(R.string.sto_filterdlg_ok, DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                    onProductBatchDeleteListenerRef?.get()?.onProductBatchDelete()
                })
                .setNegativeButton(R.string.sto_filterdlg_cancel, null)
                .create()
    }

    /**
     * Interface definition for listening to when user click "OK".
     *
     *
     * Note: Will not be called if user cancel it.
     */
    interface OnProductBatchDeleteListener {
        /**
         * Callback invoked when "OK" clicked.
         */
        fun onProductBatchDelete()
    }

    companion object {
        private const val ARG_DELETE_COUNT = "arg_delete_count"

        /**
         * The count must be passed here; onCreateDialog calls requireArguments and throws if the
         * fragment was built without arguments.
         */
        fun newInstance(deleteCount: Int): ECProductCollectionBatchDeleteDialogFragment = ECProductCollectionBatchDeleteDialogFragment().apply {
            arguments = bundleOf(Pair(ARG_DELETE_COUNT, deleteCount))
        }
    }
}
