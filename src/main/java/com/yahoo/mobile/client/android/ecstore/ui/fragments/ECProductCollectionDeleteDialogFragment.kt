/*
 * Asks the user to confirm deleting one product from the collection and reports the product and
 * its list position back to a listener. newInstance puts both values straight into fields rather
 * than into arguments, so they do not survive recreation; onCreate therefore dismisses any
 * instance that is restored from saved state. Only the OK button calls the weakly held listener,
 * and cancel does nothing further.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import java.lang.ref.WeakReference

class ECProductCollectionDeleteDialogFragment : ECDialogFragment() {

    /**
     * Set only by newInstance; an instance built any other way throws
     * UninitializedPropertyAccessException when OK is tapped.
     */
    private lateinit var product: ECProduct

    private var position: Int = 0

    /**
     * Weak, so a collected listener makes OK close the dialog without deleting anything.
     */
    private var onProductDeleteListenerRef: WeakReference<OnProductDeleteListener>? = null

    companion object {

        fun newInstance(product: ECProduct, position: Int): ECProductCollectionDeleteDialogFragment {

            return ECProductCollectionDeleteDialogFragment().apply {
                this.product = product
                this.position = position
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Product, position and listener are not saved, so a dialog rebuilt from saved state could
        // not delete anything; it is closed instead.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = ECAlertDialogBuilder(requireContext())
        builder.setTitle(R.string.sto_product_collection_delete_title)
            .setMessage(R.string.sto_product_collection_delete_content)
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                onProductDeleteListenerRef?.get()?.apply {
                    onProductDelete(product, position)
                }
            }
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
        return builder.create()
    }

    fun setOnProductDeleteListener(onProductDeleteListener: OnProductDeleteListener) {
        this.onProductDeleteListenerRef = WeakReference(onProductDeleteListener)
    }

    /**
     * The position is handed back so the caller can find and remove the matching list row.
     */
    interface OnProductDeleteListener {

        fun onProductDelete(product: ECProduct, position: Int)
    }
}
