/*
 * Asks the user to confirm removing a favorite store and, on confirmation, passes the row position
 * and store collection that newInstance stored on the instance to the listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder

/**
 * A dialog fragment to show a delete dialog.<br></br>
 */
class ECFavoriteStoreDeleteDialogFragment : ECDialogFragment() {
    /**
     * Assigned directly by newInstance rather than through arguments.
     */
    private var position: Int = 0
    private lateinit var storeCollection: StoreCollection
    private var listener: OnFavoriteStoreDeleteListener? = null

    /**
     * Callback of a delete action.<br></br>
     */
    interface OnFavoriteStoreDeleteListener {
        fun onFavoriteStoreDelete(position: Int, storeCollection: StoreCollection)
    }

    /**
     * The positive button calls the listener when one is set; the negative button only dismisses.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ECAlertDialogBuilder(requireActivity())
                .setTitle(R.string.sto_store_collection_delete_title)
                .setMessage(R.string.sto_store_collection_delete_content)
                .setPositiveButton(R.string.sto_filterdlg_ok, DialogInterface.OnClickListener { _, _ ->
                    listener?.let {
                        listener!!.onFavoriteStoreDelete(position, storeCollection)
                    }
                })
                .setNegativeButton(R.string.sto_filterdlg_cancel, null)
                .create()
    }

    companion object {

        /**
         * Creates the dialog and assigns its position, collection and listener as fields.
         */
        fun newInstance(
                position: Int,
                storeCollection: StoreCollection,
                listener: OnFavoriteStoreDeleteListener
        ): ECFavoriteStoreDeleteDialogFragment {
            val fragment = ECFavoriteStoreDeleteDialogFragment()
            fragment.position = position
            fragment.storeCollection = storeCollection
            fragment.listener = listener
            return fragment
        }
    }
}
