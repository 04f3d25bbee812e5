/*
 * Builds the campaign bottom-sheet content for the landing page, passing the sheet's hide callback
 * in for dismissal and using it again when a link is opened.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecauction.composable.CampaignBottomSheetScreen
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

internal inline fun AucLandingPageFragment.CampaignDialogContent(
    campaign: Campaign
): @Composable (hideBottomSheet: () -> Unit) -> Unit {
    return { hideBottomSheet ->
        CampaignBottomSheetScreen(
            campaign,
            hideBottomSheet,
            { url ->
                hideBottomSheet()
                // The sheet is hidden first, then the tapped URL runs as a deep link.
                runDeepLink(url)
            }
        )
    }
}
