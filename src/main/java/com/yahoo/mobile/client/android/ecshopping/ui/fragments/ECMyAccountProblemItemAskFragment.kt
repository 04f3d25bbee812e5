/*
 * Hosts the web form for asking about a problem item identified by gd. newInstance builds the full
 * URL with the problem type and gd and stores it in the arguments, and url reads it back. The
 * toolbar title doubles as state: onCreate sets it to the ask title, and a page title replaces it
 * only when the two are equal. Back presses and screen logs act only while the title equals the
 * ask title. Back then shows a cancel-confirmation dialog whose positive button pops this
 * fragment.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class ECMyAccountProblemItemAskFragment : ECWebPageFragment() {

    companion object {
        fun newInstance(gd: String?): ECMyAccountProblemItemAskFragment {
            return ECMyAccountProblemItemAskFragment().apply {
                val askUrl = Uri.parse(WebConstants.URL_PROBLEM_ASK)
                    .buildUpon()
                    .appendQueryParameter("problemtype", WebConstants.QUERY_VALUE_PROBLEM_TYPE_GD)
                    .appendQueryParameter("gd", gd)
                    .toString()

                arguments = bundleOf(
                    "arg_url_link" to askUrl
                )
            }
        }
    }

    /**
     * Null when the fragment was created without arguments.
     */
    override val url: String?
        get() = arguments?.getString("arg_url_link")

    /**
     * While the dialog is shown, the press is consumed and the fragment stays. Only the positive
     * button pops it through the navigation controller. With any other title, the superclass
     * decides.
     */
    override fun onBackPressed(): Boolean {
        val askTitle = resources.getString(R.string.shp_order_ask)
        if (askTitle == toolbarTitle) {
            val cancelTitle = resources.getString(R.string.shp_order_ask_cancel)
            val cancelContent = resources.getString(R.string.shp_order_ask_cancel_content)
            ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(cancelTitle, cancelContent).apply {
                setSimpleDialogBtnClickListener(object : ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                    override fun onPositiveBtnClick(data: Bundle?) {
                        this@ECMyAccountProblemItemAskFragment.findNavigationController()?.popFragment()
                    }
                })
                // The dialog is shown through the parent fragment manager under a fixed tag.
                show(parentFragmentManager, "ECMyAccountOrderAskConfirmCancelDialogFragment")
            }
            return true
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tab bar is hidden for this fragment.
        setIsShowTabBar(false)
        toolbarTitle = getString(R.string.shp_order_ask)
    }

    /**
     * Also reached from onReceivedTitle through performLogScreen. Nothing is logged unless the
     * title matches.
     */
    override fun onLogScreen(triggerFrom: String) {
        if (getString(R.string.shp_order_ask) == toolbarTitle)
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ITEM_ASK, ECScreenParams())
    }

    /**
     * Page titles other than the ask string are ignored: the toolbar keeps its title and no screen
     * is logged.
     */
    override fun onReceivedTitle(title: String) {
        if (getString(R.string.shp_order_ask) == title) {
            toolbarTitle = title
            performLogScreen("onReceivedTitle")
        }
    }
}
