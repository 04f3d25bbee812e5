package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModel

/**
 * Offers the booth's fan coupon to a visitor who does not follow the seller yet. Only the first
 * campaign is shown. The positive button follows the booth; both buttons and an outside dismiss
 * record the dialog as shown for this booth, so it is not offered again at once, and then call
 * [onDismissRequest]. The view model is the booth screen's own (the composition's owner).
 */
@Composable
fun AucBoothCouponAlertDialog(
    campaigns: List<Campaign>,
    onDismissRequest: () -> Unit,
    viewModel: AucBoothFragmentViewModel = viewModel(),
) {
    val campaign = campaigns.first()
    val dismiss = {
        PreferenceUtils.setBoothCouponAlertDialogDisplay(viewModel.ecid)
        onDismissRequest()
    }
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            Button(
                onClick = {
                    viewModel.followBooth()
                    dismiss()
                },
                content = ComposableSingletonsAucBoothCouponAlertDialogKt.lambda_1
            )
        },
        dismissButton = {
            TextButton(
                onClick = dismiss,
                content = ComposableSingletonsAucBoothCouponAlertDialogKt.lambda_2
            )
        },
        title = campaign.title?.let { title -> { Text(text = title) } },
        text = campaign.description?.let { description -> { Text(text = description) } },
    )
}
