/*
 * Handles a campaign click. When no deep link was already handled, it opens the campaign URL
 * through the fragment, then logs a click event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.models.DsCampaign
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

private class StoDiscoveryCampaignClickListener(
        private val campaign : DsCampaign,
        private val fragment : StoDiscoveryTabFragment
) : Function1<Boolean, Unit> {

    override fun invoke(hasDeeplink: Boolean) {
        if (!hasDeeplink) {
            // takeIf turns an empty URL into null, so the check below catches both null and empty.
            val deeplink = campaign.url.takeIf { !it.isNullOrEmpty() }
            // Without a usable URL nothing is opened and the click is not logged
            if (deeplink.isNullOrEmpty()) {
                return
            }
            fragment.runDeepLink(deeplink)
        }
        // Reached when hasDeeplink is true or after the URL was opened.
        FlurryTracker.logFlurryEvent("discover_event_click", ECFlurryParams())
    }
}
