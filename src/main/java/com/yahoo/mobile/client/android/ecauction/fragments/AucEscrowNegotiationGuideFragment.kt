/*
 * Web page fragment that shows the escrow negotiation guide. onCreate sets the inherited page type
 * and hides parts of the page chrome before the view exists, and onViewCreated then removes the
 * refresh layout margin after the base view setup has run.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

/**
 * 開放履約頻道- 議價說明
 */
@StabilityInferred(parameters = 1)
class AucEscrowNegotiationGuideFragment : AucWebPageFragment() {
    companion object {
        fun newInstance(): AucEscrowNegotiationGuideFragment {
            return AucEscrowNegotiationGuideFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; the guide page hides both the search menu and the tab bar.
        setPageType(AucWebPageType.ESCROW_GUIDANCE)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
    }

    /**
     * 移掉 refresh layout 的 margin
     *
     * [androidx.fragment.app.Fragment.onViewCreated]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }
}
