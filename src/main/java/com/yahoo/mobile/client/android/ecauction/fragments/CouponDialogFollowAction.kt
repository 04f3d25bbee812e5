/*
 * Handles the coupon dialog's follow button. It asks the view model to follow the booth, then does
 * the same hide and preference steps as a dismissal and logs the click instead.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

internal class CouponDialogFollowAction(
    private val fragment: AucBoothFragment,
    private val dialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.followBooth()
        PreferenceUtils.setBoothCouponAlertDialogDisplay(fragment.viewModel.ecid)
        dialogState.value = false
        fragment.binding.composeView.visibility = View.GONE
        fragment.tracker.logCouponDialogFollowButtonClick()
    }
}
