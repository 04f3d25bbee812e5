/*
 * Shows a web page for asking about a problem order, loading an endpoint URL plus query parameters
 * that newInstance stores in the fragment arguments. The toolbar title also acts as a state check:
 * onCreate sets it to the order-ask string, and onBackPressed, onLogScreen and onReceivedTitle
 * compare against that string to decide whether to confirm leaving, log the screen or accept a
 * page title.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel.ShpMyAccountProblemOrderAskViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ShpMyAccountProblemOrderAskFragment : ShpWebPageFragment() {

    companion object {
        private const val PROBLEM_TYPE_ORDER = "2"

        fun newInstance(problemId: String): ShpMyAccountProblemOrderAskFragment {
            val fragment = ShpMyAccountProblemOrderAskFragment()
            // With problemId "123" the stored value is "?problemtype=2&rm=123", which url appends
            // to problemAskUrl.
            fragment.arguments = bundleOf(
                "query_params" to String.format("?problemtype=%s&rm=%s", PROBLEM_TYPE_ORDER, problemId)
            )
            return fragment
        }
    }

    private val viewModel by viewModels<ShpMyAccountProblemOrderAskViewModel>()

    override val url: String
        get() {
        // If the arguments lack "query_params", the empty default leaves the bare problemAskUrl;
        // requireArguments throws when there are no arguments at all.
        return ShpEndpointManager.problemAskUrl +
            requireArguments().getString("query_params", "")
    }

    override fun onBackPressed(): Boolean {
        val orderAskTitle = resources.getString(R.string.shp_order_ask)
        // On the order-ask page, back opens a two-button cancel dialog and returns true to consume
        // the press, so the fragment is popped only by the positive button.
        if (orderAskTitle == toolbarTitle) {
            ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                resources.getString(R.string.shp_order_ask_cancel),
                resources.getString(R.string.shp_order_ask_cancel_content)
            ).also { fragment ->
                fragment.setSimpleDialogBtnClickListener(object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                    override fun onPositiveBtnClick(data: Bundle?) {
                        findNavigationController()?.popFragment()
                    }
                })
            }.show(parentFragmentManager, "ECMyAccountOrderAskConfirmCancelDialogFragment")

            return true
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsShowTabBar(false)

        val title = resources.getString(R.string.shp_order_ask)
        toolbarTitle = title
    }

    override fun onLogScreen(triggerFrom: String) {
        val onPageTitle = resources.getString(R.string.shp_order_ask)
        if (onPageTitle == toolbarTitle) {
            viewModel.tracker.logScreen()
        }
    }

    override fun onReceivedTitle(title: String) {
        val problemTitle = resources.getString(R.string.shp_order_ask)
        // Web titles other than the order-ask string are ignored, so the toolbar title stays the
        // same and no screen is logged.
        if (problemTitle == title) {
            toolbarTitle = title
            performLogScreen("onReceivedTitle")
        }
    }
}
