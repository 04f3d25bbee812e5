/*
 * Base for dialogs shown as a Material bottom sheet: subclasses supply the content view and handle
 * item taps, and the sheet is forced fully open when shown. The UserFeedbackViewModel is looked up
 * from the hosting activity on each access, so every fragment in that activity gets the same
 * instance.
 */
package com.yahoo.mobile.client.android.libs.feedback

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BottomSheetDialogFragment : DialogFragment(), BottomSheetDialogAdapterListener {
    private var bottomSheetLayout: View? = null
    var onBottomSheetDismissedListener: OnBottomSheetDismissedListener? = null

    abstract override fun onTapBottomSheetItem(position: Int)

    /**
     * @return the view shown in the bottom sheet
     */
    protected abstract fun onBottomSheetViewCreated(): View?

    @VisibleForTesting
    internal val userFeedbackViewModel: UserFeedbackViewModel
        get() = ViewModelProvider(requireActivity())[UserFeedbackViewModel::class.java]

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            // If the subclass returns null, neither content view nor show listener is set and the
            // dialog opens empty.
            bottomSheetLayout = onBottomSheetViewCreated()
            bottomSheetLayout?.let {
                setContentView(it)

                // expand the bottom sheet
                setOnShowListener {
                    // Skipped while the activity is finishing; a peekHeight equal to the display
                    // height makes even the collapsed state full height.
                    activity?.takeUnless { act -> act.isFinishing }?.run {
                        val displayHeight = resources.displayMetrics.heightPixels
                        val bottomSheet = this@apply.findViewById<View>(R.id.design_bottom_sheet) ?: return@run
                        BottomSheetBehavior.from(bottomSheet).apply {
                            state = BottomSheetBehavior.STATE_EXPANDED
                            peekHeight = displayHeight
                        }
                    }
                }
            }
        }
}
