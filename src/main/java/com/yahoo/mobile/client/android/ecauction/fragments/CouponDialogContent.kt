/*
 * Composes the booth coupon alert. Its follow, dismiss and screen callbacks are action objects
 * that share the fragment and the dialog's visibility state.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.yahoo.mobile.client.android.ecauction.composable.BoothCouponAlertDialog
import com.yahoo.mobile.client.android.ecauction.models.Campaign

private class CouponDialogContent(
    private val campaigns: List<Campaign>,
    private val fragment: AucBoothFragment,
    private val dialogState: MutableState<Boolean>
) {

    @Composable
    fun Content() {
        // Only the first campaign is shown, and an empty list makes first() throw
        // NoSuchElementException.
        BoothCouponAlertDialog(
            campaigns.first(),
            CouponDialogFollowAction(fragment, dialogState)::invoke,
            CouponDialogDismissAction(fragment, dialogState)::invoke,
            CouponDialogScreenAction(fragment)::invoke,
        )
    }
}
