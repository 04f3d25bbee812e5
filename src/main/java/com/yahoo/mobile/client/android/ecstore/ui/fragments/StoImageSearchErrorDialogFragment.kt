/*
 * Shows an error dialog for a failed image crop that cannot be cancelled and whose only button,
 * retry, hands the stored Throwable back to a listener. newInstance puts the Throwable in the
 * arguments and attaches the listener. onCreate reads the Throwable back into error before
 * onCreateDialog builds the dialog, so the button has a value to pass. The listener is held only
 * through a WeakReference, so the dialog never keeps it alive, and a cleared or unset reference
 * makes the button call nothing.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import java.lang.ref.WeakReference

/**
 * A dialog of an error message when there is an error on the crop image.  Only provide a retry button.
 */
class StoImageSearchErrorDialogFragment : ECSuperDialogFragment() {

    /**
     * Set only by setOnConfirmErrorListener and never restored from the arguments, so a recreated
     * fragment holds null here until the listener is set again.
     */
    private var onConfirmErrorListenerRef: WeakReference<OnConfirmErrorListener>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the fragment and the built dialog are made non-cancelable, so a back press or
        // outside touch cannot skip the retry choice.
        isCancelable = false
        return StoAlertDialogBuilder(requireContext())
                .setTitle(R.string.sto_image_search_crop_error_title)
                .setMessage(R.string.sto_image_search_crop_error_message)
                .setPositiveButton(R.string.sto_image_search_retry) { _, _ -> onConfirmErrorListenerRef?.get()?.onConfirmError(error) }
                .setCancelable(false)
                .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast expects the Throwable stored by newInstance under ARG_ERROR. Missing arguments
        // or a missing entry make this line throw.
        error = requireArguments().getSerializable(ARG_ERROR) as Throwable
    }

    fun setOnConfirmErrorListener(confirmErrorListener: OnConfirmErrorListener) {
        onConfirmErrorListenerRef = WeakReference(confirmErrorListener)
    }

    companion object {

        // Argument key of the error to report.
        private const val ARG_ERROR = "error"

        fun newInstance(throwable: Throwable, listener: OnConfirmErrorListener): StoImageSearchErrorDialogFragment {
            val fragment = StoImageSearchErrorDialogFragment()

            val args = Bundle()
            args.putSerializable(ARG_ERROR, throwable)
            fragment.arguments = args
            fragment.setOnConfirmErrorListener(listener)
            return fragment
        }
    }

    /**
     * Reading this lateinit field before onCreate has assigned it throws.
     */
    private lateinit var error: Throwable

    interface OnConfirmErrorListener {

        /**
         * Indicate the user confirms the error and wants to do the crop again.
         */
        fun onConfirmError(throwable: Throwable)
    }
}
