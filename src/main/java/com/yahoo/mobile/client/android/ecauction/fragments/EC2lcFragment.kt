/*
 * Hosts the second-login challenge page in a web view and closes itself once the page reports an
 * outcome. The caller's arguments are kept as postArgs and handed back to the 2LC controller after
 * a successful challenge. Each login-host URL that is about to load, and each page that starts
 * loading, goes through check2LCPageStatus, which reacts once to the result URL. On success it
 * pops this fragment and asks the controller to double-check the challenge status; otherwise it
 * pops, records a cancel and restarts the check.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.core.os.bundleOf

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class EC2lcFragment : ECWebPageFragment() {
    companion object {
        private const val ARG_POST = "arg_post"
        fun newInstance(args: Bundle?): EC2lcFragment = EC2lcFragment().apply {
            // The caller's bundle is nested under ARG_POST and unpacked into postArgs in onCreate.
            arguments = bundleOf(ARG_POST to args)
        }
    }

    init {
        mNeedHandleRedirectBack = false
        mPageType = ECWebView.PageType.LOGIN_2LC
        isShowTab = false
    }

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.CLOSE_GRADIENT

    override fun getTitle(): String = getString(R.string.auc_second_login_title)

    private var postArgs: Bundle? = null
    /**
     * Guards check2LCPageStatus so that a result URL seen by both shouldOverrideUrlLoading and
     * onPageStarted pops the fragment only once.
     */
    private var statusHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postArgs = arguments?.getBundle(ARG_POST)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        removeRefreshLayoutMargin()
    }

    override fun adjustActionbarStyle() {
        super.adjustActionbarStyle()
        activity?.let {
            if (it is ECAuctionActivity) {
                ActionbarUtils.showCross(it, actionbarStyle, this, true)
            }
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        // An empty URL is reported as a common error and then left to the base class.
        if (url == null || url.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return super.shouldOverrideUrlLoading(webView, url)
        }
        val uri = Uri.parse(url)
        // The host comparison ignores case, and login-host URLs are checked and then answered with
        // false so the web view still loads them.
        return if ("login.yahoo.com".equals(uri.host, true)) {
            check2LCPageStatus(url)
            false
        } else {
            super.shouldOverrideUrlLoading(webView, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        check2LCPageStatus(url)
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Monitor 2 LC page loading,
     * if complete, back to prev page and double check challenge status,
     * if failed or canceled, back to prev page and restart the 2LC check
     */
    private fun check2LCPageStatus(url: String?) {
        val activity = activity as ECAuctionActivity?
        val uri = if (url != null) Uri.parse(url) else null
        if (activity == null || uri == null) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }
        // A URL without a query gives an empty string here, so the success test below fails and
        // the cancel branch runs.
        val params = uri.query ?: ""
        val fullUrl = uri.toString()
        // Only the result endpoint counts; other login pages pass through without any action.
        if (fullUrl.contains("https://login.yahoo.com/fs/1.0/getauthdata") && !statusHandled) {
            statusHandled = true
            // A query containing result=0 is treated as a completed challenge; any other result,
            // or none, takes the cancel branch.
            if (params.contains("result=0")) {
                //If challenge complete
                activity?.findNavigationController()?.popFragment()
                activity?.find2lcController()?.doubleCheck2ndLoginChallengeStatus(postArgs)
            } else {
                //If challenge error or cancel
                //Back to original page
                activity?.findNavigationController()?.popFragment()
                //Track the cancel and run the 2LC check again
                activity?.find2lcController()?.run {
                    send2ndLoginChallengeStatusTrack("cancel 2LC")
                    check2LCHelper()
                }
            }
        }
    }
}
