/*
 * Shows a non-cancelable error dialog with a single retry button. The throwable travels in the
 * arguments as a Serializable and is read back in onCreate. When the button is pressed, it is
 * handed to a weakly held listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import java.lang.ref.WeakReference

class ECImageSearchErrorDialogFragment : ECDialogFragment() {

    private lateinit var error: Throwable
    private var onConfirmErrorListenerRef: WeakReference<OnConfirmErrorListener>? = null

    interface OnConfirmErrorListener {
        fun onConfirmError(error: Throwable)
    }

    companion object {
        private const val ARG_ERROR = "error"

        fun newInstance(throwable: Throwable, listener: OnConfirmErrorListener) =
            ECImageSearchErrorDialogFragment().apply {
                // Throwable is Serializable, so it survives in the bundle; the listener does not,
                // so a re-created dialog's button does nothing unless setOnConfirmErrorListener is
                // called again.
                arguments = bundleOf(
                    ARG_ERROR to throwable
                )
                setOnConfirmErrorListener(listener)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, which runs before onCreateDialog, so the lateinit is set by the time
        // the button is pressed.
        error = requireArguments().getSerializable(ARG_ERROR) as Throwable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the fragment flag and the builder's setCancelable are false, so back and outside
        // touches do not dismiss the dialog; only the retry button does.
        isCancelable = false
        return ECAlertDialogBuilder(requireContext())
            .setTitle(R.string.sto_image_search_crop_error_title)
            .setMessage(R.string.sto_image_search_crop_error_message)
            .setPositiveButton(R.string.sto_image_search_retry) { _, _ ->
                onConfirmErrorListenerRef?.get()?.onConfirmError(error)
            }
            .setCancelable(false)
            .create()
    }

    fun setOnConfirmErrorListener(listener: OnConfirmErrorListener) {
        onConfirmErrorListenerRef = WeakReference(listener)
    }
}
