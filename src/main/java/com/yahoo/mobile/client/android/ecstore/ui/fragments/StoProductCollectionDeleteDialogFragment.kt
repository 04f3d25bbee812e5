/*
 * Asks the user to confirm deleting one collected product and, on OK, hands that product and its
 * list position back to the registered listener. newInstance stores both directly in fields, not
 * in arguments, so they exist only on that instance. onCreate closes any copy rebuilt from saved
 * state. The listener must be set after newInstance and before the user confirms.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import java.lang.ref.WeakReference

internal class StoProductCollectionDeleteDialogFragment : ECSuperDialogFragment() {

    /**
     * This is lateinit, so reading it on an instance not built by newInstance throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var product: ECProduct
    private var position: Int = 0
    private var onProductDeleteListenerRef: WeakReference<OnProductDeleteListener>? = null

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
        // A missing or collected listener turns OK into a plain close with no callback.
        val dialog = StoAlertDialogBuilder(requireContext())
            .setTitle(R.string.sto_product_collection_delete_title)
            .setMessage(R.string.sto_product_collection_delete_content)
            .setPositiveButton(R.string.sto_filterdlg_ok) { _, _ ->
                onProductDeleteListenerRef?.get()?.onProductDelete(product, position)
            }
            .setNegativeButton(R.string.sto_filterdlg_cancel, null)
            .create()

        return dialog
    }

    // The listener is held weakly so the dialog does not keep its host alive.
    fun setOnProductDeleteListener(listener: OnProductDeleteListener) {
        onProductDeleteListenerRef = WeakReference(listener)
    }

    companion object {
        fun newInstance(
            product: ECProduct,
            position: Int
        ): StoProductCollectionDeleteDialogFragment {
            return StoProductCollectionDeleteDialogFragment().apply {
                // These are set on the fresh instance before it is shown; a system-recreated
                // instance never passes through here, which is why onCreate dismisses it.
                this.product = product
                this.position = position
            }
        }
    }

    internal interface OnProductDeleteListener {
        fun onProductDelete(product: ECProduct, position: Int)
    }
}
