/*
 * Hosts the web form for asking about a problem with an order, addressed by the "rm" problem type
 * and the order's problem id. The toolbar starts as the ask title, and only that same string from
 * the page can refresh it and trigger logging. While the ask title is shown, back opens a
 * confirmation dialog, and confirming pops this whole fragment instead of editing the page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Show order ask form page for problem with order
 */
class ECMyAccountProblemOrderAskFragment : ECWebPageFragment() {

    companion object {
        /**
         * create fragment instance
         */
        fun newInstance(problemId: String): ECMyAccountProblemOrderAskFragment {
            val fragment = ECMyAccountProblemOrderAskFragment()
            // Stores only the query string, and the url getter later prefixes URL_PROBLEM_ASK. For
            // example, problemId "A1" gives "?problemtype=<RM value>&rm=A1". String.format inserts
            // the values without encoding.
            val queryParams = String.format(
                "?problemtype=%s&rm=%s",
                WebConstants.QUERY_VALUE_PROBLEM_TYPE_RM,
                problemId
            )
            fragment.arguments = bundleOf("arg_query_params" to queryParams)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        toolbarTitle = resources.getString(R.string.shp_order_ask)
    }

    override fun onLogScreen(triggerFrom: String) {
        // Logs the ask screen only when the toolbar still shows the ask title.
        if (resources.getString(R.string.shp_order_ask) == toolbarTitle) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_ASK, ECScreenParams())
        }
    }

    override fun onReceivedTitle(title: String) {
        // Unlike the QnA fragments, this one ignores the QnA title from the page. Only the ask
        // string updates the toolbar.
        if (resources.getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen("onReceivedTitle")
        }
    }

    override fun onBackPressed(): Boolean {
        // Because onCreate sets the ask title, the dialog path is the usual one, and the base
        // class handles back only if the title has changed.
        if (resources.getString(R.string.shp_order_ask) == toolbarTitle) {
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                resources.getString(
                    R.string.shp_order_ask_cancel
                ),
                resources.getString(
                    R.string.shp_order_ask_cancel_content
                )
            ).apply {
                setSimpleDialogBtnClickListener(object :
                    ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                    override fun onPositiveBtnClick(args: Bundle?) {
                        // Confirming leaves the screen through the navigation controller. If none
                        // is found, the safe call does nothing and the dialog simply closes.
                        this@ECMyAccountProblemOrderAskFragment.findNavigationController()?.popFragment()
                    }
                })
                show(
                    this@ECMyAccountProblemOrderAskFragment.parentFragmentManager,
                    "ECMyAccountOrderAskConfirmCancelDialogFragment"
                )
            }
            return true
        } else {
            return super.onBackPressed()
        }
    }

    override val url: String
        get() {
        // requireArguments() throws if the fragment was not created through newInstance. A missing
        // key falls back to "", which leaves the bare ask URL.
        val queryParams = requireArguments().getString("arg_query_params", "")
        return WebConstants.URL_PROBLEM_ASK + queryParams
    }
}
