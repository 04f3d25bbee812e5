/*
 * Shows a second-login challenge web page and watches the URLs it loads to learn the outcome. The
 * factory stores a caller bundle, and onCreate reads it back. Page starts, and navigations to one
 * login host, pass their URL to check2LCPageStatus. When a URL contains the done URL from
 * AucEndpointManager, the page is popped. The controller then either double-checks the challenge
 * with the stored bundle or records a cancel and runs its helper.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Webpage of 2LC
 * - Utilize AucWebPageFragment implementation
 */
@StabilityInferred(parameters = 0)
class Auc2lcFragment : AucWebPageFragment() {

    /**
     * This is the bundle given to newInstance, passed on unchanged to
     * doubleCheck2ndLoginChallengeStatus; it is null when the caller passed none.
     */
    private var postArgs: Bundle? = null

    init {
        // These flags are set in init, so they are in place before any lifecycle callback of the
        // base page runs.
        needHandleRedirectBack = false
        setPageType(AucWebPageType.LOGIN_2LC)
        setIsShowTabBar(false)
    }

    private fun check2LCPageStatus(url: String) {
        val activity = activity as ECAuctionActivity?
        val uri = Uri.parse(url)
        if (activity == null || uri == null) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            return
        }

        // A URL without a query gives an empty string, which falls through to the failure branch
        // below.
        val query = uri.query ?: ""
        val urlString = uri.toString()
        // Any other URL is left alone, so intermediate challenge pages load normally.
        if (urlString.contains(AucEndpointManager.getLogin2lcDoneUrl())) // first stage
        {
            if (query.contains("result=0"))  // success plan
            {
                activity.findNavigationController()?.popFragment()
                activity.find2lcController()?.doubleCheck2ndLoginChallengeStatus(postArgs)
            } else {
                // fail this stage then pop out this page and reset 2LC*
                activity.findNavigationController()?.popFragment()
                activity.find2lcController()?.run {
                    send2ndLoginChallengeStatusTrack("cancel 2LC")
                    check2LCHelper()
                }
            }
        }
    }

    override val actionbarStyle: ActionbarStyle
        get() {
        return ActionbarStyle.CLOSE_GRADIENT
    }

    /**
     * The getter always returns the string resource. An assigned value goes to the base setter,
     * but this getter does not read it back.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_second_login_title)
    }

    override fun onAdjustActionBarStyle() {
        super.onAdjustActionBarStyle()
        // Does nothing when the fragment is not hosted in an ECAuctionActivity.
        val activity: ECAuctionActivity = activity as? ECAuctionActivity ?: return
        ActionBarUtils.showClose(activity, actionbarStyle, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        postArgs = arguments?.getBundle(ARG_POST)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        check2LCPageStatus(url)
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Remove extra margin to top of webview
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        removeRefreshLayoutMargin()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // An empty URL reports a common error but still lets the default client decide.
        if (url.isEmpty()) {
            ErrorHandleUtils.errorHandlingWithCommonError()
            // use default implementation in WebViewClient
            return super.shouldOverrideUrlLoading(view, url)
        }

        val host = Uri.parse(url).host
        // The host comparison ignores case. Returning false lets the WebView load the URL itself
        // once the status check has run.
        if ("login.yahoo.com".equals(host, true)) {
            check2LCPageStatus(url)
            return false
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private const val ARG_POST = "arg_post"

        /**
         * args is wrapped under ARG_POST even when null, so getBundle in onCreate yields the same
         * bundle or null.
         */
        fun newInstance(args: Bundle?): Auc2lcFragment {
            val fragment = Auc2lcFragment()
            fragment.arguments = bundleOf(ARG_POST to args)
            return fragment
        }
    }
}
