/*
 * Sends one tracking event through YI13NTracker each time a banner from
 * ShpFullSiteMultipleBannerFragment is shown, carrying that banner's target URL.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fullSiteBanner

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpFullSiteMultipleBannerFragment

/**
 * This class is responsible for tracking the behavior of the ShpFullSiteMultipleBannerFragment
 */
class ShpFullSiteMultipleBannerTracker{

    fun logBannerDisplay(
        bannerContent: ShpFullSiteMultipleBannerFragment.BannerContent,
    ) {
        // The event name and content name are fixed, so banners are told apart only by targetUrl;
        // each call logs one event, so repeated calls for the same banner log duplicates.
        YI13NTracker.logEvent(
            "specialevent_display",
            ShpFlurryParams()
                .contentName("fullSitePromotion")
                .contentUrl(bannerContent.targetUrl)
        )
    }
}
