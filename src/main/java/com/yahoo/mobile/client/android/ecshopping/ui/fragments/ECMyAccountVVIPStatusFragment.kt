/*
 * Shows the VVIP member plan web page at a fixed URL, with an options menu holding one
 * customer-service item. The item is visible only in the plan's last quarter, as reported by
 * VVIPUtils, and only when some activity can handle a dialer intent. Tapping its action view opens
 * the dialer with the hotline number. Hiding the fragment also hides its menu, and screen views
 * are sent to both YI13N and Firebase.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.AppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.VVIPUtils

class ECMyAccountVVIPStatusFragment : ECWebPageFragment() {

    private val CUSTOMER_SERVICE_HOTLINE = "0212345678"

    companion object {
        fun newInstance() = ECMyAccountVVIPStatusFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = resources.getString(R.string.shp_vvip_member_plan)
        toolbarTitle = title
        setEnableSearchMenu(false)
        // This is needed so that onCreateOptionsMenu is called and the customer-service item can
        // be inflated.
        setHasOptionsMenu(true)
    }

    /**
     * Holds the item from the last menu inflation; it is null until onCreateOptionsMenu runs.
     */
    private var customerServiceMenuItem: MenuItem? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.shp_menu_fragment_myaccount_vvip_status, menu)
        customerServiceMenuItem = menu.findItem(R.id.menu_customer_service).apply {
            // 年度最後一季 並且有可用電話撥號機制 才顯示客服 menu
            isVisible = VVIPUtils.isVVIPLastQuarter() && AppLauncher.hasActivityHandleDialer(requireContext())
            // The listener is attached only when the item has an action view.
            actionView?.setOnClickListener {
                AppLauncher.launchDialerWithPhoneNumber(this@ECMyAccountVVIPStatusFragment, CUSTOMER_SERVICE_HOTLINE)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Keeps the customer-service item from showing while the fragment is hidden behind
        // another, and shows it again when the fragment returns.
        this.setMenuVisibility(!hidden)
    }

    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_MYACCOUNT_VVIP_STATUS
        YI13NTracker.logScreen(screenName, ECScreenParams())
        val eventParams = Bundle().also {
            it.putString("content_group", "myaccount")
            it.putString("page_type", "購衷心會員")
        }
        FirebaseTracker.logScreen(screenName, eventParams)
    }

    override val url: String get() = WebConstants.URL_VVIP_STATUS
}
