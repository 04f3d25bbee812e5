@file:JvmName("LandingPageFragmentCampaign")

package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.composable.CampaignBottomSheetScreen
import com.yahoo.mobile.client.android.ecauction.composable.showBottomSheet
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

/**
 * The campaign bottom sheet for the Java LandingPageFragment, built as AucLandingPageFragment's
 * CampaignDialogContent: every link tap closes the sheet first, then opens the URL as a deep link.
 */
fun Fragment.showCampaignBottomSheet(campaign: Campaign) {
    showBottomSheet {
        { hideBottomSheet ->
            CampaignBottomSheetScreen(
                campaign,
                hideBottomSheet,
                { url ->
                    hideBottomSheet()
                    runDeepLink(url)
                }
            )
        }
    }
}
