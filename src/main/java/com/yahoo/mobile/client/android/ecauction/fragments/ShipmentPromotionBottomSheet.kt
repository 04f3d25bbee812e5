/*
 * Shows a campaign bottom sheet on the item page; the close button hides it, and a promotion link
 * hides the sheet before running the URL as a deep link.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.ecauction.composable.CampaignBottomSheetScreen
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

@Composable
fun AucItemPageFragmentV2.ShipmentPromotionBottomSheet(
    campaign: Campaign,
    hideBottomSheet: () -> Unit,
) {
    CampaignBottomSheetScreen(
        campaign = campaign,
        onCloseClick = hideBottomSheet,
        onPromotionLinkClick = { url ->
            hideBottomSheet()
            runDeepLink(url)
        },
    )
}
