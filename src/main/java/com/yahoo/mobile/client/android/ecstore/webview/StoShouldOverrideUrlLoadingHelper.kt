/*
 * Decides, for each URL a webview is about to load, whether the webview loads it or the app takes
 * over. shouldOverrideUrlLoading walks an ordered chain of host, path and endpoint checks.
 * Returning false lets the webview load, usually after showing the loading UI through
 * toggleLoadingUI. Returning true means the app handled the URL by native login, a native screen,
 * a tab change, a share intent, a deep link or an external browser. A checkout step 2 match stores
 * a start time that a later step 3 match turns into transactionTime, and branches that need the
 * activity are skipped when getActivity returns null.
 */
package com.yahoo.mobile.client.android.ecstore.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoCouponPromoPattern
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMyVoucherDetailFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoOrderListFragment
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isOrderList
import com.yahoo.mobile.client.android.ecstore.util.isPartnerDomain
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperFragmentDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.PWSocialSharingUtils

/**
 * getActivity is called once per checked URL, so the activity can be null or differ between calls.
 */
class StoShouldOverrideUrlLoadingHelper(
        private val tag: String,
        private val getActivity: () -> FragmentActivity?,
        private val toggleLoadingUI: (isShow: Boolean) -> Unit) {

    // for tracking
    var transactionTime = 0L
        private set
    /**
     * Set on a checkout step 2 match; step 3 subtracts it, so step 2 at 1000 ms and step 3 at
     * 46000 ms give a transactionTime of 45000. If step 3 comes first, this is still 0 and
     * transactionTime is the raw clock value.
     */
    private var startCheckoutTime = 0L

    /**
     * Continues after a login state change by loading the URL in the .done query parameter of the
     * login URL, or reloading the current page when it has none. A null url does nothing, and the
     * loading UI is not shown.
     */
    private fun redirectFrom(view: WebView, url: String?) {
        if (url != null) {
            val doneUrl = Uri.parse(url).getQueryParameter(".done")
            toggleLoadingUI(true)
            if (doneUrl !== null) {
                view.loadUrl(doneUrl)
            } else {
                view.reload()
            }
        }
    }

    /**
     * Opens url in another app via ACTION_VIEW, and does nothing when activity is null.
     */
    fun launchExternalWebClient(activity: FragmentActivity?, webView: WebView, url: String) {
        if (activity == null) {
            return
        }
        // With no original URL the webview has no page of its own, so the screen is backed out and
        // the launch waits 300 ms, re-checking that the activity is still valid.
        if (webView.getOriginalUrl() == null) {
            // No original URL: go back and open the url externally
            // delay the launch until the activity has handled onBackPressed()
            activity.window.decorView.postDelayed({
                try {
                    if (activity.isValid()) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                } catch (e: ActivityNotFoundException) {
                    ECSuperFlurryTracker.logHandledException(e)
                }
            }, 300)

            // Runs immediately, before the posted launch, so the back handling completes first.
            activity.onBackPressed()
        } else {
            // Open the url externally and stay on the current page
            try {
                // The current page stays, and any failure to start the activity is logged, not
                // thrown.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Throwable) {
                ECSuperFlurryTracker.logHandledException(e)
            }
        }
    }

    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        var uri: Uri = Uri.parse(url)
        if (url.startsWith("http://")) {
            val httpsUrl = url.replaceFirst("http://".toRegex(), "https://")
            uri = Uri.parse(httpsUrl)
        }

        val activity = getActivity()

        // A missing path or host becomes empty, so the comparisons below simply fail; about:blank
        // has neither.
        val path: String = uri.getPath() ?: ""
        val host: String = uri.getHost() ?: ""
        // Login pages never load in the webview and native login runs instead. Whether the user
        // ends up logged in or logged out, redirectFrom continues to the .done target; on cancel
        // only the listener's default runs. With no activity, the login URL falls through to the
        // later checks.
        if (activity != null && (host.equals("mlogin.yahoo.com", true) || host.equals("login.yahoo.com", true))) {
            StoAccountManager.instance.forceUserLogin(activity, object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    redirectFrom(view, url)
                }

                override fun onLoggedOut(isFromInvalidSessionException: Boolean) {
                    redirectFrom(view, url)
                }

                override fun onLoginCancelled() {
                    super.onLoginCancelled()
                }
            })
            return true
        }
        val endpointManager = StoEndpointManager
        // Step 1 and next-buy are accepted only on the cart host, while step 2 below is matched on
        // any host.
        if (host.equals(endpointManager.cartHost, true)) {
            if (endpointManager.isCheckoutStep1(uri)) {
                toggleLoadingUI(true)
                return false
            }

            if (endpointManager.isCheckoutNextBuy(uri)) {
                toggleLoadingUI(true)
                return false
            }
        }

        // Starts the checkout timer and logs the payment screen and a timed Flurry event before
        // the webview loads the page.
        if (endpointManager.isCheckoutStep2(uri)) {
            toggleLoadingUI(true)
            startCheckoutTime = System.currentTimeMillis()

            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB,
                    ECScreenParams(), ECSellerParams().apply {
                pageType = "checkout"
                apt = "checkout"
            })
            FlurryTracker.logFlurryTimedEvent("paymentinfo_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB))

            return false
        }

        val couponPromoPattern = StoCouponPromoPattern()
        if (couponPromoPattern.isMatched(uri)) {
            toggleLoadingUI(true)
            return false
        }

        // A voucher search with a non-empty orderId opens the native voucher detail screen.
        // Without an orderId, an activity or a navigation controller, the URL falls through to the
        // remaining checks.
        if (path.equals("/my/voucher/search", true)) {
            val orderId = uri.getQueryParameter("orderId")
            if (!orderId.isNullOrEmpty()) {
                val navigationController = if (activity != null) activity.findNavigationController() else null
                if (navigationController != null) {
                    navigationController.pushChildFragment(StoMyVoucherDetailFragment.newInstance(uri.getQueryParameter("orderId") ?: ""))
                    return true
                }
            }
        }

        if (path.equals("/my/ecoupon", true)) {
            toggleLoadingUI(true)
            return false
        }

        if (path.equals("/my/order/orderList", true)) {
            toggleLoadingUI(true)
            return false
        }

        if (path.startsWith("/productdetail/")) {
            toggleLoadingUI(true)
            return false
        }

        if (path.equals("/rcv/askEcoupon", true)) {
            toggleLoadingUI(true)
            return false
        }

        // Because this precedes the isCheckoutStep3 check, a URL matching both is logged as a
        // confirm screen and leaves transactionTime unchanged.
        if (endpointManager.isCheckoutStep3ButFailed(uri)) {
            toggleLoadingUI(true)
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB, ECScreenParams("confirm", null, null))
            return false
        }

        // Matches: //  http://tw.help.yahoo.com/kb/index?page=...
        if (host.equals("tw.help.yahoo.com", true)) {
            toggleLoadingUI(true)
            return false
        }

        if (path.equals("/rcv/askEcouponMobile", true)) {
            toggleLoadingUI(true)
            return false
        }

        if (path.equals("/help/ccredeembank", true)) {
            toggleLoadingUI(true)
            return false
        }

        if (endpointManager.isCheckoutStep3(uri)) {
            toggleLoadingUI(true)

            // Uses startCheckoutTime from the step 2 branch; see its worked example.
            transactionTime = System.currentTimeMillis() - startCheckoutTime

            // log screen
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB, ECScreenParams("checkout", null, null), ECSellerParams().apply {
                pageType = "payok"
                apt = "payok"
            })
            FlurryTracker.logFlurryTimedEvent("acknowledgement_view_classic", ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB))

            return false
        }

        if (path.startsWith("/my/order/orderDetail")) {
            toggleLoadingUI(true)
            return false
        }

        // Matches: // http(s)://emap.shopping7.com.tw/map
        if (host.equals("emap.shopping7.com.tw", true)) {
            // These convenience-store map hosts load in the webview so the user can pick a store
            // there.
            toggleLoadingUI(true)
            return false
        }

        // Matches: // http(s)://emap.pcsc.com.tw/emapweb/indexinit.aspx?prgid=BC8022

        // Matches: // http(s)://emap.presco.com.tw/emapweb/indexinit.aspx?prgid=BC8022
        if (host.equals("emap.pcsc.com.tw", true) || host.equals("emap.presco.com.tw", true)) {
            toggleLoadingUI(true)
            return false
        }

        // Matches: // http(s)://mfme.map.com.tw/kiosk/branchMap.php?....
        if (host.equals("mfme.map.com.tw", true)) {
            toggleLoadingUI(true)
            return false
        }

        // Matches: // http(s)://ecmap.hilife.com.tw/ecommapkit/pro_main.asp?....
        if (host.equals("ecmap.hilife.com.tw", true)) {
            toggleLoadingUI(true)
            return false
        }

        // Matches: // http(s)://www.youtube.com/embed/**
        if (host.equals("www.youtube.com", true) && path.startsWith("/embed/")) {
            toggleLoadingUI(true)
            return false
        }

        // Matches: // about:blank
        if (url.equals("about:blank", true)) {
            toggleLoadingUI(true)
            return false
        }

        if (endpointManager.isConvStorePage(uri)) {
            toggleLoadingUI(true)
            return false
        }

        if (host.equals(endpointManager.ecoHost, true)) {
            toggleLoadingUI(true)
            return false
        }

        if (endpointManager.isCvsManagePage(uri)) {
            toggleLoadingUI(true)
            return false
        }

        // This order list page always opens externally instead of in the webview.
        if (path.equals("/buyer/usertool/OrdrList.aspx", true)) {
            launchExternalWebClient(activity, view, uri.toString())
            return true
        }

        // Links opened from a product detail page go to the external browser
        if (view.originalUrl != null && Uri.parse(view.originalUrl).path != null) {
            val originalPath = Uri.parse(view.originalUrl).path
            if (originalPath?.startsWith("/productdetail/") == true) {
                launchExternalWebClient(activity, view, uri.toString())
                return true
            }
        }

        // Checkout step 1 on the desktop site goes to the external browser
        if (endpointManager.isDesktopCheckoutStep1(uri)) {
            launchExternalWebClient(activity, view, uri.toString())
            return true
        }

        // Share links are handed to other apps through a send intent
        val shareLink = PWSocialSharingUtils.getShareLink(uri)
        // With no activity the share link is ignored and the URL continues to the next checks.
        if (!shareLink.isNullOrBlank()) {
            if (activity != null) {
                val socialShareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, shareLink)
                }

                try {
                    activity.startActivity(socialShareIntent)
                } catch (e: ActivityNotFoundException) {
                    ECSuperFlurryTracker.logHandledException(e)
                }

                // The loading UI is hidden because the webview loads nothing for a share link.
                toggleLoadingUI(false)
                return true
            }
        }


        // Partner pages load in the webview. For the promo host the cookie refresh is
        // asynchronous, so the page load may begin before it finishes.
        if (uri.isPartnerDomain()) {
            if (host.equals("tw.promo.bid.yahoo.com", true)) {
                StoAccountManager.instance.refreshWebViewCookiesAsync()
            }
            toggleLoadingUI(true)
            return false
        }

        // Navigation away from a failed checkout result page
        if (activity != null && !view.url.isNullOrEmpty() && endpointManager.isCheckoutStep3ButFailed(Uri.parse(view.getUrl()))) {
            val tabBarController = activity.findTabBarController()
            if (url.equals(endpointManager.getWebBaseUrl(), true)) {
                if (tabBarController != null) {
                    // Set before each tab change; the base URL selects the cart tab and then the
                    // discovery stream tab.
                    tabBarController.isSkipNextLogOnClicked = true
                    tabBarController.changeTab(StoMainTab.ShoppingCart)
                    tabBarController.changeTab(StoMainTab.DiscoveryStream)
                }
                // The URL counts as handled even when there is no tab bar controller, so nothing
                // loads.
                return true
            } else if (endpointManager.isCheckoutStep1(uri)) {
                if (tabBarController != null) {
                    tabBarController.isSkipNextLogOnClicked = true
                }
                if (tabBarController != null) {
                    tabBarController.changeTab(StoMainTab.ShoppingCart)
                }
                return true
            } else if (uri.isOrderList()) {
                if (tabBarController != null) {
                    tabBarController.isSkipNextLogOnClicked = true
                }
                if (tabBarController != null) {
                    tabBarController.changeTab(StoMainTab.ShoppingCart)
                }
                // jump to  show user orderlist
                val fragment = StoOrderListFragment.newInstance()

                val tabId = StoMainTab.MyAccount.tabId
                activity.runDeepLink(ECSuperFragmentDeepLinkRunnable(activity,
                        fragment, false, tabId, true, 1000L))
                return true
            }
        }

        // General handling
        if (activity != null) {
            // runDeepLink returns true when it handled the URL, which ends the check; otherwise
            // the URL goes on to the domain test.
            if (activity.runDeepLink(uri.toString())) {
                return true
            }
        }

        // Remaining Yahoo desktop or mobile pages load in the webview.
        if (uri.isDesktopDomain() || uri.isMobileDomain()) {
            toggleLoadingUI(true)
            return false
        }

        // for general url, disable click and redirect to external browser.
        launchExternalWebClient(activity, view, url)
        return true
    }

}
