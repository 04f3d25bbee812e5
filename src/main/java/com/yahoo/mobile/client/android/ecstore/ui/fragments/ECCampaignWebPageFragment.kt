/*
 * Builds an ECCommonWebPageFragment for a campaign URL, storing it under the common page's
 * argument key and marking the page type CampaignPage.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

object ECCampaignWebPageFragment {
    @JvmStatic
    fun newInstance(url: String) = ECCommonWebPageFragment().apply {
        arguments = Bundle().apply {
            putString("commonWebPage", url)
        }
        pageType = StoWebPageType.CampaignPage
    }
}
