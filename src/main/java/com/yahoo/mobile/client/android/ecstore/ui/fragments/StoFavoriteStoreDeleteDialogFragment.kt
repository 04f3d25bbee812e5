/*
 * Asks the user to confirm removing a favorite store. newInstance puts the position, collection
 * and listener into plain fields, not into the arguments bundle. The positive button passes those
 * fields to the listener. The negative button closes the dialog without any callback.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.os.Bundle

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment

class StoFavoriteStoreDeleteDialogFragment : ECSuperDialogFragment() {
    /**
     * Nullable, so a confirm tap with no listener just closes the dialog.
     */
    private var listener: OnFavoriteStoreDeleteListener? = null
    /**
     * The list position handed back unchanged to the listener, so the caller can locate the row to
     * remove.
     */
    private var position = 0
    /**
     * Must be set through newInstance before the dialog is created, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var storeCollection: StoreCollection

    companion object {
        fun newInstance(
            position: Int,
            storeCollection: StoreCollection,
            listener: OnFavoriteStoreDeleteListener
        ): StoFavoriteStoreDeleteDialogFragment {
            return StoFavoriteStoreDeleteDialogFragment().apply {
                this.position = position
                this.storeCollection = storeCollection
                this.listener = listener
            }
        }
    }

    /**
     * Implemented by the caller to perform the actual deletion, since this dialog only confirms.
     */
    interface OnFavoriteStoreDeleteListener {
        fun onFavoriteStoreDelete(position: Int, storeCollection: StoreCollection)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return StoAlertDialogBuilder(requireContext())
            .setTitle(R.string.sto_store_collection_delete_title)
            .setMessage(R.string.sto_store_collection_delete_content)
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                listener?.onFavoriteStoreDelete(position, storeCollection)
            }
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
            .create()
    }
}
