/*
 * Shows a bottom sheet that asks the user for contacts permission and, from its primary button,
 * opens a contact list screen. When the fragment starts, onCreate applies the rounded dialog
 * style, onCreateDialog makes the sheet open fully expanded, and onGetLayoutInflater inflates
 * views with the TDS theme. onViewCreated then sizes the content and wires the button. The host
 * must call setC2cProfileDelegate before the button is tapped, because the click handler reads
 * that delegate and hands it to the contact list fragment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cContactsPermissionBinding
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.ViewUtils
import com.yahoo.mobile.client.android.tripledots.utils.applyDefaultAnimation
import kotlinx.coroutines.launch

/**
 * BottomSheet for requesting contacts permission from user
 *
 */
class C2cContactPermissionRequestFragment : BottomSheetDialogFragment(R.layout.tds_fragment_c2c_contacts_permission) {

    private val binding by viewBinding(TdsFragmentC2cContactsPermissionBinding::bind)

    companion object {
        private const val TAG = "ContactPermissionRequestFragment"

        // set BottomSheet expanded offset for a smaller bottomSheet height
        private const val ExpandedOffsetDp = 100
    }

    /**
     * A lateinit field, so reading it before setC2cProfileDelegate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.Widget_TripleDots_RoundedBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // set behavior to make dialog dragged to dismiss
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // With collapsing skipped and the state set to expanded, dragging the sheet down hides
            // it instead of leaving it half open.
            skipCollapsed = true
            // Keeps the top of the expanded sheet this far below the top of its parent, which
            // makes the sheet shorter than full screen.
            expandedOffset = ExpandedOffsetDp.dpInt
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Cloning the inflater with the TDS-styled context makes every view in this layout resolve
        // the TDS theme attributes.
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // set height to screen height minus the expanded offset
        binding.tdsConstraintLayout.apply {
            layoutParams = layoutParams.also {
                // Matches the content height to the space left under the expanded offset. For
                // example, a screen height of 2000 and an offset of 300 give 1700.
                it.height = ViewUtils.screenHeight - ExpandedOffsetDp.dpInt
            }
        }

        binding.tdsPrimaryButton.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                C2cContactListFragment()
                    .apply {
                        // Passes this sheet's own delegate on to the next screen, so it must
                        // already be set.
                        c2cProfileDelegate = this@C2cContactPermissionRequestFragment.c2cProfileDelegate
                    }.also {
                        // Adding the transaction to the back stack lets Back return from the
                        // contact list.
                        findNavController().push(it) {
                            addToBackStack(null)
                            applyDefaultAnimation()
                        }
                    }

                // dismiss bottomSheet, allowing state loss
                dismissAllowingStateLoss()

                // If the parent fragment is a dialog, dismiss it too
                (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Call this after constructing the fragment and before the user can tap the primary button.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

}
