/*
 * Shows an escrow guidance web page through ECWebPageFragment, switching off the search menu and
 * tab when created and removing the refresh layout margin once its view exists.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView

/**
 * A fragment to show Escrow Negotiation Guide page
 */
class EscrowNegotiationGuideFragment : ECWebPageFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, which runs before any of the base class's view callbacks.
        mPageType = ECWebView.PageType.ESCROW_GUIDANCE
        setEnableSearchMenu(false)
        isShowTab = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }

    companion object {
        @JvmStatic
        fun newInstance() = EscrowNegotiationGuideFragment()
    }
}
