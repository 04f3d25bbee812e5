/*
 * Order list screen built on the shopping cart fragment, sharing its web page handling but created
 * with page type OrderList. It sets the order list title and a navigation-style action bar with a
 * navigation icon. Screen logging looks at the web view's current URL: an order list URL is logged
 * as the order inquiry web screen to both trackers, and any other URL falls back to the shopping
 * cart fragment's logging.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.net.Uri
import android.os.Bundle

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.isOrderList
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle

class StoOrderListFragment : StoShoppingCartFragment() {

    companion object {
        fun newInstance(): StoOrderListFragment = StoOrderListFragment().apply {
                arguments = bundleOf(
                    "webPageType" to StoWebPageType.OrderList
                )
            }
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // Runs after the parent's adjustments and uses this class's NAVIGATION_DEFAULT style, so
        // the navigation icon is shown on top of whatever the parent set.
        ActionBarUtils.showNavigationIcon(requireActivity(), actionbarStyle, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseTitle = resources.getString(R.string.sto_frg_ordrlist_title)
    }

    override fun onLogScreen(triggerFrom: String) {
        // A missing web view or URL is parsed as an empty string rather than null, so the check
        // always gets a Uri.
        val urlIsOrList = Uri.parse(webView?.url.orEmpty()).isOrderList()
        if (urlIsOrList) {
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_ORDER_INQUIRY_WEB,
                ECScreenParams(),
            )
            FlurryTracker.logFlurryEvent(
                "page_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ORDER_INQUIRY_WEB)
            )
        } else {
            // Used when the web view has navigated away from the order list, so that page is
            // logged the way the shopping cart fragment logs it.
            super.onLogScreen(triggerFrom)
        }
    }

    /**
     * Fixed for this screen, overriding the parent's style; onAdjustActionBarStyle reads it when
     * showing the navigation icon.
     */
    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.NAVIGATION_DEFAULT
}
