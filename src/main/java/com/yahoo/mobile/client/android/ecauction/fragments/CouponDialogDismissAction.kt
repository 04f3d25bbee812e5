/*
 * Handles dismissal of the booth coupon dialog by calling
 * PreferenceUtils.setBoothCouponAlertDialogDisplay for the booth's ecid, hiding the dialog and
 * logging the dismissal.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

internal class CouponDialogDismissAction(
    private val fragment: AucBoothFragment,
    private val dialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        PreferenceUtils.setBoothCouponAlertDialogDisplay(
            fragment.viewModel.ecid
        )
        // The Compose flag and the host view's visibility are both cleared, so the dialog leaves
        // composition and the ComposeView takes no layout space.
        dialogState.value = false
        fragment.binding.composeView.visibility = View.GONE
        fragment.tracker.logCouponDialogDismissRequest()
    }
}
