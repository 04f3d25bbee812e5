/*
 * Shows the advertisement dashboard web page without a tab bar, redirect-back handling or search
 * menu, with a toolbar title taken from a string resource.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

/**
 * Implement the advertisement dashboard page as a WebView shell.
 *
 */
class AucAdvertisementDashboardFragment : AucWebPageFragment() {

    /**
     * Runs at construction, before any lifecycle callback, so the superclass sees these settings
     * from the start.
     */
    init {
        pageType = AucWebPageType.AD_DASHBOARD
        setNeedHandleRedirectBack(false)
        setIsShowTabBar(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.auc_myauction_management_advertisement_dashboard)
        setEnableSearchMenu(false)
    }
}
