/*
 * Hosts an ECWebView that loads a store page chosen by pageType and the fragment arguments, then
 * decides how every link the page follows is handled. shouldOverrideUrlLoading is the hub. It
 * tries deep links first, sends login hosts to native sign-in, lets known checkout, order, coupon
 * and map pages load in place, and hands other links to sharing, tab navigation or an external
 * app. The three checkout steps are recognised by URL path through the companion predicates. Step
 * 2 stamps a start time that step 3 turns into transactionTime, and that value gates the rating
 * dialog offered when the user leaves the pay-ok page. Page-finished, progress and SSL callbacks
 * drive the spinner, the cart title and tracking, while account events reach the fragment through
 * a weakly held handler registered in onAttach and removed in onDetach.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.ECConstants.ECStoreTab
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.impl.bringTo
import com.yahoo.mobile.client.android.ecstore.controller.impl.bringToShoppingCartTab
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarBack
import com.yahoo.mobile.client.android.ecstore.controller.impl.displayActionBarWithoutShadow
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.ecstore.util.ECLog
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.util.isDesktopDomain
import com.yahoo.mobile.client.android.ecstore.util.isMobileDomain
import com.yahoo.mobile.client.android.ecstore.util.isPartnerDomain
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.ecstore.utils.StringUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.planeswalker.PWSocialSharingUtils
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.lang.ref.WeakReference
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType

/**
 * The fragment is the web view's event listener, the swipe layout's pull-to-refresh condition and
 * its refresh listener. Subclasses can override baseTitle, setTitle, showWebPage, toggleLoadingUI
 * and onPageWithCSSFinished.
 */
open class ECWebPageFragment :
    ECFragment(),
    ECSuperWebViewEventListener,
    ECSwipeRefreshLayout.IPullToRefreshCondition,
    OnRefreshListener {


    /**
     * Assigned in onCreateView. onDestroyView blanks its content and detaches the listener, and
     * onDestroy removes it from its parent and destroys it.
     */
    protected var webView: ECWebView? = null

    /**
     * Set by whoever creates the fragment, before the view is built. It selects what showWebPage
     * loads, whether pulling to refresh is disabled, and whether the cart title logic runs. When
     * it is null, nothing is loaded.
     */
    var pageType: StoWebPageType? = null

    // Data

    protected open var baseTitle = ""

    // View
    private var progressBar: View? = null
    /**
     * Shown and updated only in debug or dogfood builds, from onProgressChanged.
     */
    private var progressBarHorizontal: ProgressBar? = null
    /**
     * A pull may start only when isReadyForRefresh allows it, and its indicator is cleared when
     * page progress reaches 100.
     */
    private var swipeRefreshLayout: ECSwipeRefreshLayout? = null

    /**
     * Wall-clock milliseconds, stamped when navigation reaches checkout step 2. It stays 0 until
     * then.
     */
    private var startCheckoutTime: Long = 0
    /**
     * Set when step 3 is reached, as now minus startCheckoutTime; for example, step 2 at 5 000 and
     * step 3 at 50 000 gives 45 000. The rating dialog is skipped once this value reaches
     * SMART_RATING_TRANSACTION_THRESHOLD.
     */
    private var transactionTime: Long = 0

    /**
     * Built together with the fragment and registered for both sign-in and sign-out between
     * onAttach and onDetach. It holds the fragment only through a weak reference.
     */
    private val accountStatusHandler: AccountStatusHandler = AccountStatusHandler(this)

    /**
     * Reading the title has a side effect for the shopping cart. It first recomputes baseTitle
     * from the current URL and adjusts the action bar, then returns the value.
     */
    override val title: String get() {
        if (pageType == StoWebPageType.ShoppingCart) {
            displayCheckoutTitleIfRequired()
        }
        return baseTitle
    }

    /**
     * Maps the current page's checkout step to a title. Steps 2 and 3 set both baseTitle and the
     * activity title and show a back arrow. Any other page, including step 1 and unrecognised
     * paths (step -1), resets baseTitle to the cart tab title and restores the action bar without
     * touching the activity title. Every path that gets past the early returns ends by drawing the
     * bar without a shadow. Nothing changes when the web view has no URL or the fragment has no
     * activity.
     */
    private fun displayCheckoutTitleIfRequired() {
        val uri = getWebViewUri(webView) ?: return

        val activity = getActivity() ?: return

        val step = getCheckoutStep(uri)
        val actionBarController = requireActivity().findActionBarController()
        when (step) {
            CHECKOUT_STEP_2 -> {
                baseTitle = getString(R.string.sto_cart_step_2_title)
                activity.title = baseTitle
                actionBarController?.displayActionBarBack()
            }
            CHECKOUT_STEP_3 -> {
                baseTitle = getString(R.string.sto_cart_step_3_title)
                activity.title = baseTitle
                actionBarController?.displayActionBarBack()
            }
            else -> {
                baseTitle = getString(R.string.sto_tab_title_cart)
                actionBarController?.restoreInitialState()
            }
        }
        actionBarController?.displayActionBarWithoutShadow()
    }

    /**
     * Pulling may start only when the web view exists and scrollY is 0, since scroll positions are
     * whole pixels. Any downward scroll blocks it.
     */
    override fun isReadyForRefresh(): Boolean {
            if (webView != null && webView!!.scrollY < 1) {
                return true
            }
            return false
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ECAccountUtils.addAccountSignInListener(accountStatusHandler)
        ECAccountUtils.addAccountSignOutListener(accountStatusHandler)
    }

    /**
     * Leaving the pay-ok page may offer the rating dialog. For the cart, the action bar is
     * restored because displayCheckoutTitleIfRequired may have switched it to a back arrow. The
     * return value comes from the superclass.
     */
    override fun onBackPressed(): Boolean {
        if (isCheckoutPayOkPage(webView)) {
            displaySmartRatingDialogIfRequired()
        }

        if (pageType == StoWebPageType.ShoppingCart) {
            val actionBarController = requireActivity().findActionBarController()
            actionBarController?.restoreInitialState()
        }
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search menu is turned off for every web page.
        setEnableSearchMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater
            .inflate(R.layout.sto_fragment_webpage, container, false)

        swipeRefreshLayout = view.findViewById(
            R.id.swipeContainer
        )
        // Registers isReadyForRefresh as the gate that decides whether a pull may begin.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.setPullToRefreshCondition(this)
        }
        swipeRefreshLayout?.setOnRefreshListener(this)
        // Product detail, common web page and shopping cart types turn the swipe gesture off
        // entirely, so onRefresh never fires from a pull on them.
        if (pageType == StoWebPageType.ProductDetails || pageType == StoWebPageType.CommonWebpage || pageType == StoWebPageType.ShoppingCart) {
            swipeRefreshLayout?.isEnabled = false
        }

        // The web view reports page-finished, progress, SSL error and URL override events back to
        // this fragment.
        webView = view.findViewById(R.id.webpage)
        if (webView != null) {
            webView!!.setEventListener(this)
        }

        val stub = view.findViewById<ViewStub>(R.id.progressBar)
        // The spinner is inflated from a stub. toggleLoadingUI shows it while the web view is
        // hidden.
        progressBar = ViewUtils.inflateLoadingView(stub, 0)

        progressBarHorizontal = view.findViewById(R.id.progressBar_horizontal)

        return view
    }

    /**
     * Detaches the web view from its parent, drops its child views and then destroys it, all
     * before super.onDestroy runs.
     */
    override fun onDestroy() {
        if (webView != null) {
            (webView!!.parent as ViewGroup).removeView(webView)
            webView!!.removeAllViews()
            webView!!.destroy()
        }
        super.onDestroy()
    }

    /**
     * On view teardown the spinner is made visible again, and the page is replaced with empty HTML
     * so its scripts stop. The listener is cleared so no web callback reaches a fragment without a
     * view.
     */
    override fun onDestroyView() {
        progressBar?.visibility = View.VISIBLE
        webView?.loadData("", "text/html", "utf-8")
        webView?.setEventListener(null)
        super.onDestroyView()
    }

    /**
     * Mirrors the registration done in onAttach, so the handler is not called after the fragment
     * detaches.
     */
    override fun onDetach() {
        ECAccountUtils.removeAccountSignInListener(accountStatusHandler)
        ECAccountUtils.removeAccountSignOutListener(accountStatusHandler)
        super.onDetach()
    }

    /**
     * Called for back navigation inside the web view. Leaving pay-ok may offer the rating dialog,
     * and the loading UI stays on until the previous page finishes.
     */
    override fun onGoBack() {
        if (isCheckoutPayOkPage(webView)) {
            displaySmartRatingDialogIfRequired()
        }
        toggleLoadingUI(true)
    }

    /**
     * Hiding the fragment while the pay-ok page is showing also offers the rating dialog. Showing
     * it again does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isCheckoutPayOkPage(webView)) {
                displaySmartRatingDialogIfRequired()
            }
        }
    }

    /**
     * Shows the invite-rating dialog only if every check passes, in this order: checkout took less
     * than the threshold, smart rating is enabled, the last feedback is absent or older than the
     * interval, and the installed version is newer than the one stored with the last feedback. A
     * failure to read package info is logged and does not block the dialog.
     */
    private fun displaySmartRatingDialogIfRequired() {
        // The comparison is inclusive, so a transaction time exactly equal to the threshold also
        // suppresses the dialog.
        if (transactionTime >= ECConstants.SMART_RATING_TRANSACTION_THRESHOLD) {
            return
        }

        if (!PreferenceUtils.isSmartRatingEnabled) {
            return
        }

        val timesamp = System.currentTimeMillis()
        val sharedPrefTimestamp = PreferenceUtils.smartRatingLastFeedbackTimestamp

        // A stored timestamp of 0 means no feedback has been recorded. With last feedback at T,
        // the dialog stays blocked through T + SMART_RATING_FEEDBACK_INTERVAL and may show one
        // millisecond later.
        if (sharedPrefTimestamp > 0 && timesamp - sharedPrefTimestamp <= ECConstants.SMART_RATING_FEEDBACK_INTERVAL) {
            return
        }

        try {
            val packageInfo =
                requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            val appVersionCode = PreferenceUtils.smartRatingAppVersionCodeOfFeedback
            // A stored code of 0 or less counts as none recorded. Otherwise the installed
            // versionCode must be strictly greater, which means the app was updated after the last
            // feedback.
            if (appVersionCode > 0 && packageInfo.versionCode <= appVersionCode) {
                return
            }
        } catch (e: PackageManager.NameNotFoundException) {
            YCrashManager.logHandledException(e)
        }
        if (getActivity() != null) {
            // Shown through childFragmentManager, so the dialog belongs to this fragment rather
            // than to the activity.
            val fragment = ECInviteRatingDialogFragment.newInstance(true)
            fragment.show(childFragmentManager, null)
        }
    }

    /**
     * Ends the FlurryTracker timed events that shouldOverrideUrlLoading started for steps 2 and 3,
     * but only when the current URL is that step. It runs every time toggleLoadingUI(false) runs,
     * so each event spans from navigation to the end of loading.
     */
    private fun endLogFlurryTime() {
        val uri = getWebViewUri(webView)
        if (uri != null) {
            if (isCheckoutStep2(uri)) {
                FlurryTracker.endFlurryTimedEvent(
                    "paymentinfo_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB)
                )
            }
            if (isCheckoutStep3(uri)) { // payok page or cart 3 step
                FlurryTracker.endFlurryTimedEvent(
                    "acknowledgement_view_classic",
                    ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB)
                )
            }
        }
    }

    /**
     * For each finished page it re-enables the scroll listener except on one map URL, and logs a
     * payment-fail screen for one confirm URL. It then refreshes the checkout title for the cart
     * and buy-next types, hides the loading UI and logs purchase tracking. Both URL checks compare
     * whole strings, ignoring case, so any query string makes them miss.
     */
    override fun onPageFinished(view: WebView, url: String) {
        ECLog.d("ec_web", "onPageFinished() from $url")
        // A safe cast: if the view is not an ECWebView, the two scroll-listener writes are
        // skipped.
        val webView = view as? ECWebView
        webView?.scrollListenerEnabled = true

        if (url.equals("http://emap.pcsc.com.tw/mobilemap/Map.aspx", ignoreCase = true)) {
            webView?.scrollListenerEnabled = false
        } else if (url.equals("https://m.pay.tw.mall.yahoo.com/confirm.php", ignoreCase = true)) {
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_PAYMENT_FAIL_WEB,
                ECScreenParams()
            )
        }

        when (pageType) {
            StoWebPageType.ShoppingCart, StoWebPageType.BuyNext -> displayCheckoutTitleIfRequired()
            else -> {
            }
        }

        // Hiding the loading UI also ends any running timed event for the current checkout step.
        toggleLoadingUI(false)

        logSplunkForPurchase()
    }

    /**
     * Hook for pages that report finishing after their CSS has loaded. It only hides the loading
     * UI.
     */
    open fun onPageWithCSSFinished() {
        toggleLoadingUI(false)
    }

    /**
     * Pauses the web view along with the fragment. onResume resumes it after super.onResume.
     */
    override fun onPause() {
        if (webView != null) {
            webView!!.onPause()
        }
        super.onPause()
    }

    /**
     * The horizontal bar follows progress only in debug or dogfood builds and is hidden at 100.
     * The refresh indicator is cleared at 100 in every build.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (progressBarHorizontal != null) {
            if (ECStoreApplication.isDebugOrDogfood()) {
                progressBarHorizontal!!.progress = newProgress
                progressBarHorizontal!!.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }

        // stop scroll view from pull to refreshing
        if (swipeRefreshLayout != null && newProgress == 100) {
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    /**
     * In debug or dogfood builds with pre-production web enabled, the certificate error is
     * accepted. Otherwise the load is cancelled and, when the page URL is known, the error is
     * logged. Store-host errors are logged as "serious" and also get a dialog offering to open the
     * page outside the app; all other errors are logged as "warning".
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?): Boolean {
        if (ECStoreApplication.isDebugOrDogfood() && PreferenceUtils.isEnablePreProductionMobileWeb) {
            handler?.proceed()
        } else {
            handler?.cancel()

            val webUrl = view.url
            if (webUrl.isNullOrBlank()) {
                return true
            }

            val uri = Uri.parse(webUrl)
            val host = uri.host
            val currentUserAgent = view.settings.userAgentString
            val sslErrorInfo = error.toString()
            // isStoreSSLError requires the store domain both in the page host and in the URL
            // carried in the error's text.
            if (isStoreSSLError(host, sslErrorInfo)) {
                ECAlertDialogBuilder(requireActivity())
                    .setMessage(R.string.sto_checkout_external_dialog_title)
                    .setNegativeButton(
                        R.string.cancel,
                        null
                    )
                    .setPositiveButton(
                        R.string.ok,
                        DialogInterface.OnClickListener { di, i ->
                            val intent =
                                Intent(Intent.ACTION_VIEW, uri)
                            // The positive button opens the same URI in an outside app through
                            // ACTION_VIEW. The negative button just dismisses the dialog.
                            requireActivity().startActivity(intent)
                        }
                    )
                    .show()

                SplunkTracker.logWebViewSSLWithError(
                    "ssl_error",
                    webUrl, error.toString(), "serious", currentUserAgent
                )
            } else {
                SplunkTracker.logWebViewSSLWithError(
                    "ssl_error",
                    webUrl, error.toString(), "warning", currentUserAgent
                )
            }
        }
        // Every SSL error is answered here, so the web view adds no handling of its own.
        return true
    }

    /**
     * Reloads the current page. The indicator is cleared once onProgressChanged reports 100.
     */
    override fun onRefresh() {
        if (webView != null) {
            webView!!.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView!!.onResume()
        }
    }

    /**
     * The page loads and the title is set only when isNotQa is true. Reading title may also update
     * the cart action bar.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ECStoreApplication.isNotQa()) {
            showWebPage(arguments, pageType)
            val title = this.title

            // Update the title to Action Bar
            setTitle(title)
        }
    }

    /**
     * Subclasses can redirect the title elsewhere, for example to their own toolbar.
     */
    protected open fun setTitle(title: String) {
        requireActivity().title = title
    }

    /**
     * Returns true when the fragment handled the URL itself, through a deep link, sign-in, a
     * native screen, the share sheet, tab navigation or an external app. Returns false to let the
     * web view load it, usually after turning the loading UI on. Checks run in a fixed order and
     * the first match wins. The order is deep link, login hosts, cart-domain steps, step 2, the
     * allow-listed paths and hosts, the external cases, then the sharing, partner and
     * failed-checkout fallbacks. Anything left unmatched goes to launchExternalWebClient.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // An http URL is upgraded to https only in the parsed uri used for matching and deep
        // links. The original url string is still what redirectFrom and the final external launch
        // receive.
        var uri = Uri.parse(url)
        if (url.startsWith(
                "http://"
            )
        ) {
            uri = Uri.parse(
                url.replaceFirst(
                    "http://".toRegex(),
                    "https://"
                )
            )
        }

        val activity = getActivity()
        if (activity != null) {

            // Links the app handles open through the deep-link controller, as in the current web
            // page helper; other URLs fall through to the ordinary routing below.
            if (activity.runDeepLink(uri.toString())) {
                return true
            }
        }

        // A missing path or host becomes an empty string, so the comparisons below simply fail
        // instead of throwing.
        val urlPath = uri.path ?: ""
        val host = uri.host ?: ""
        // Login pages never load in the web view; native sign-in runs instead. Both sign-in
        // success and sign-out call redirectFrom with the login URL, while sign-in failure leaves
        // the page unchanged. The method returns true in every case.
        if (host.equals("mlogin.yahoo.com", ignoreCase = true) || host.equals("login.yahoo.com", ignoreCase = true)) {
            ECAccountUtils.displaySignInActivity(
                activity,
                object : ECAccountUtils.OnAccountSignInResponse {
                    override fun onSignInSuccess() {
                        redirectFrom(url)
                    }

                    override fun onSignInFailure(errorCode: Int) {

                    }
                },
                object : ECAccountUtils.OnAccountSignOutResponse {
                    override fun onSignOut() {
                        redirectFrom(url)
                    }
                }
            )
            return true
        } else if (StoEndpointManager.isCartDomain(uri)) {
            if (isCheckoutStep1(uri) || isCheckoutNextBuy(uri)) {
                toggleLoadingUI(true)
                return false
            }
        }

        if (isCheckoutStep2(uri)) {
            toggleLoadingUI(true)

            // Starts the clock that step 3 reads into transactionTime.
            startCheckoutTime = System.currentTimeMillis()

            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB,
                ECScreenParams(), ECSellerParams().apply {
                    setPageType("checkout")
                    setApt("checkout")
                }
            )
            // The matching end call is made by endLogFlurryTime once this page finishes loading.
            FlurryTracker.logFlurryTimedEvent(
                "paymentinfo_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB)
            )
            return false
        } else if (urlPath.equals(
                "/store_admin/view/ecouponPromo",
                ignoreCase = true
            )
        ) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals(
                "/my/voucher/search",
                ignoreCase = true
            )
        ) {
            // A voucher search that carries an orderId opens the native voucher detail when a
            // navigation controller exists. Without an orderId or a controller, it falls through
            // to the checks below.
            if (!uri.getQueryParameter("orderId").isNullOrEmpty()) {
                val navigationController = this.findNavigationController()

                if (navigationController != null) {
                    navigationController.pushChildFragment(
                        ECMyVoucherDetailFragment.newInstance(uri.getQueryParameter(
                            "orderId"
                        ) as String
                                                                 ),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                    )
                    return true
                }
            }
        }

        if (urlPath.equals("/my/ecoupon", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals(
                "/my/order/orderList",
                ignoreCase = true
            )
        ) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.startsWith("/productdetail/")) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals(
                "/rcv/askEcoupon",
                ignoreCase = true
            )
        ) {
            toggleLoadingUI(true)
            return false
        } else if (isCheckoutStep3ButFailed(uri)) {

            toggleLoadingUI(true)

            // for logPage
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB,
                ECScreenParams("confirm", null, null)
            )

            return false
        } else if (host.equals("tw.help.yahoo.com", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals("/rcv/askEcouponMobile", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals("/help/ccredeembank", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (isCheckoutStep3(uri)) {
            toggleLoadingUI(true)

            // transactionTime is measured from the step 2 stamp to this moment, and it later gates
            // the rating dialog.
            transactionTime = System.currentTimeMillis() - startCheckoutTime
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB,
                ECScreenParams("checkout", null, null), ECSellerParams().apply {
                    setPageType("payok")
                    setApt("payok")
                }
            )
            FlurryTracker.logFlurryTimedEvent(
                "acknowledgement_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB)
            )
            return false
        } else if (urlPath.startsWith("/my/order/orderDetail")) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals("emap.shopping7.com.tw", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals("emap.pcsc.com.tw", ignoreCase = true)
            || host.equals("emap.presco.com.tw", ignoreCase = true)
        ) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals("mfme.map.com.tw", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals("ecmap.hilife.com.tw", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals("www.youtube.com", ignoreCase = true) && urlPath.startsWith("/embed/")) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals("about:blank", ignoreCase = true)) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals("tw.user.mall.yahoo.com", ignoreCase = true)
            || ECStoreApplication.isDebugOrDogfood() && (host.equals("tw-b2-user.beta.mall.yahoo.com", ignoreCase = true) || host.equals("tw-tp2-user.pp.mall.yahoo.com", ignoreCase = true))
        ) {
            toggleLoadingUI(true)
            return false
        } else if (host.equals(
                StoEndpointManager.ecoHost,
                ignoreCase = true
            )
        ) {
            toggleLoadingUI(true)
            return false
        } else if (urlPath.equals("/buyer/usertool/OrdrList.aspx", true)) {
            val webPageUrl = uri.toString()
            launchExternalWebClient(webPageUrl)
            return true
        } else if (view.originalUrl != null && Uri.parse(view.originalUrl).path != null && Uri.parse(
                view.originalUrl
            ).path!!.startsWith("/productdetail/")
        ) {
            val webPageUrl = uri.toString()
            launchExternalWebClient(webPageUrl)
            return true
        } else if (isDesktopCheckoutStep1(uri)) {
            val webPageUrl = uri.toString()
            launchExternalWebClient(webPageUrl)
            return true
        } else {
            // If the URL yields a share link, a plain-text ACTION_SEND intent carries it, the
            // loading UI is turned off and true is returned. A missing receiver is only logged.
            val sharingLink = PWSocialSharingUtils.getShareLink(uri)
            val context: Context? = getContext()
            if (!sharingLink.isNullOrBlank() && context != null) {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharingLink)
                try {
                    context.startActivity(sendIntent)
                } catch (e: ActivityNotFoundException) {
                    YCrashManager.logHandledException(e)
                }
                toggleLoadingUI(false)
                return true
            } else if (uri.isPartnerDomain()) {
                if (host.equals("tw.promo.bid.yahoo.com", ignoreCase = true) && webView != null) {
                    ECAccountUtils.refreshWebViewCookies()
                }
                toggleLoadingUI(true)
                return false
            } else if (activity != null && !view.url.isNullOrEmpty()) {
                val checkoutUri = Uri.parse(view.url)
                if (isCheckoutStep3ButFailed(checkoutUri)) {
                    val tabBarController = activity.findTabBarController()

                    if (url.equals(StoEndpointManager.getWebBaseUrl(), ignoreCase = true)) {
                        if (tabBarController != null) {
                            tabBarController.bringToShoppingCartTab()
                            tabBarController.bringTo(ECStoreTab.DISCOVERY_STREAM)
                        }
                        return true
                    } else if (isCheckoutStep1(uri)) {
                        tabBarController?.bringToShoppingCartTab()
                        return true
                    } else if (urlPath.equals("/my/order/orderList?isApp=1", ignoreCase = true)) {
                        if (tabBarController != null) {
                            tabBarController.bringToShoppingCartTab()
                            tabBarController.bringTo(ECStoreTab.MY_ACCOUNT)
                        }
                        activity.window.decorView.postDelayed({
                            activity.findNavigationController()?.pushChildFragment(ECOrderListFragment.newInstance())
                        }, 1000L)
                        return true
                    }
                }
            }
            // The store's own desktop and mobile domains load in place. Anything else falls
            // through to the external launch.
            if (uri.isDesktopDomain() || uri.isMobileDomain()) {
                toggleLoadingUI(true)
                return false
            }
        }
        // Reached by every URL that no branch claimed. It receives the original url, not the
        // https-upgraded one.
        launchExternalWebClient(url)
        return true
    }

    private fun isStoreSSLError(host: String?, sslErrorInfo: String): Boolean {
        if (!host.isNullOrEmpty() && host.contains("mall.yahoo.com") && !sslErrorInfo.isNullOrEmpty() && sslErrorInfo.contains(
                "https://"
            )
        ) {
            val hostStartIndex = sslErrorInfo.indexOf("https://")
            val alternateCertNames = sslErrorInfo.substring(hostStartIndex)
            val alternateHost = Uri.parse(alternateCertNames).host
            if (!alternateHost.isNullOrEmpty() && alternateHost.contains("mall.yahoo.com")) {
                return true
            }
        }
        return false
    }

    /**
     * When the web view reports no original URL, the fragment is backed out at once. The external
     * app is then opened 300 ms later from the decor view, but only if the activity is still
     * valid. Otherwise the intent starts directly, and any Throwable is logged.
     */
    private fun launchExternalWebClient(url: String) {
        if (webView?.originalUrl == null) {
            val decorView = requireActivity().window.decorView
            decorView.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        if (LifeCycleUtils.isValid(getActivity())) {
                            requireActivity().startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )
                        }
                    } catch (e: ActivityNotFoundException) {
                        YCrashManager.logHandledException(e)
                    }
                }
            }, 300)
            // The back press runs at once, before the delayed launch. That is why the runnable
            // checks the activity's validity again before starting the intent.
            requireActivity().onBackPressed()
        } else {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (t: Throwable) {
                YCrashManager.logHandledException(t)
            }
        }
    }

    /**
     * A null type loads nothing. Otherwise the web view chooses how to load from the arguments and
     * the type.
     */
    protected open fun showWebPage(args: Bundle?, type: StoWebPageType?) {
        if (type == null) {
            return
        }
        if (webView != null) {
            webView!!.loadWebPage(args, type)
        }
    }

    /**
     * Log splunk for purchase event. "checkout_fail" case is include.
     */
    private fun logSplunkForPurchase() {
        // Runs after every finished page. storeId comes from the fragment arguments and may be
        // null.
        val uri = getWebViewUri(webView)

        if (uri != null) {
            val storeId = arguments?.getString("storeId", null)
            if (isCheckoutStep3(uri)) {
                OrderTracker.logPurchase(storeId)
            }

            if (isCheckoutStep3ButFailed(uri)) {
                SplunkTracker.logPurchaseEvent(storeId, null, null, "checkout_fail")
            }
        }
    }

    /**
     * Redirect from the given url.
     *
     * @param url the given url.
     */
    private fun redirectFrom(url: String) {
        // Does nothing when the web view is gone.
        if (webView != null) {
            // parse ".done" param
            // getQueryParameter decodes a ".done" target carried percent-encoded inside the login
            // URL, keeping the target's own query parameters intact; with no ".done" value the
            // current page is reloaded instead.
            val doneUrl = Uri.parse(url).getQueryParameter(".done")

            // The loading UI stays on until onPageFinished hides it.
            toggleLoadingUI(true)
            if (doneUrl != null) {
                webView!!.loadUrl(doneUrl)
            } else {
                webView!!.reload()
            }
        }
    }

    /**
     * Turning it on shows the spinner and makes the web view INVISIBLE, so it keeps its layout
     * space. Turning it off reverses this, focuses the web view and ends any timed event for the
     * current checkout page.
     */
    protected open fun toggleLoadingUI(isTurnOn: Boolean) {
        if (isTurnOn) {
            progressBar?.visibility = View.VISIBLE
            webView?.visibility = View.INVISIBLE
        } else {
            progressBar?.visibility = View.GONE
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()

            endLogFlurryTime()
        }
    }

    /**
     * After a sign-in, only the mobile ask-e-coupon page reloads. Every other page keeps its
     * content.
     */
    private fun signInHandler() {
        val webView = this.webView
        if (webView?.url == null) return

        val pageUri = Uri.parse(webView.url)
        val pageUrl = pageUri.path
        if (pageUrl != null && pageUrl.equals("/rcv/askEcouponMobile", ignoreCase = true)) {
            webView.reload()
        }
    }

    private fun signOutHandler() {
        // Acts only while the fragment is resumed. The amount-promo and product-detail paths are
        // left alone, and ask-e-coupon reloads. Any other page pops this fragment's child back
        // stack, provided an activity is attached.
        if (!isResumed()) return
        val webView = this.webView
        if (webView?.url == null) return

        val pageUri = Uri.parse(webView.url)
        val pageUrl = pageUri.path
        if (pageUrl != null) {
            if (pageUrl.equals("/store_admin/view/amountPromo", ignoreCase = true) ||
                pageUrl.equals(
                    "/productdetail/",
                    ignoreCase = true
                )
            ) {
                //NO-OP
            } else if (pageUrl.equals("/rcv/askEcouponMobile", ignoreCase = true)) {
                webView.reload()
            } else if (getActivity() != null) {
                childFragmentManager.popBackStack()
            }
        }
    }

    // Forwards account sign-in/out events to the fragment through a weak reference.
    private class AccountStatusHandler(fragment: ECWebPageFragment) :
        ECAccountUtils.OnAccountSignInResponse, ECAccountUtils.OnAccountSignOutResponse {

        /**
         * The weak reference lets the fragment be collected even while the handler stays
         * registered. Each callback also checks isValid before forwarding.
         */
        private val fragmentRef: WeakReference<ECWebPageFragment> = WeakReference<ECWebPageFragment>(fragment)

        override fun onSignInSuccess() {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isValid()) {
                fragment.signInHandler()
            }
        }

        /**
         * A failed sign-in is ignored.
         */
        override fun onSignInFailure(errorCode: Int) {}

        override fun onSignOut() {
            val fragment = fragmentRef.get()
            if (fragment != null && fragment.isValid()) {
                fragment.signOutHandler()
            }
        }
    }

    companion object {

        private const val TAG = "ECWebPageFragment"

        private const val CHECKOUT_STEP_1 = 1
        private const val CHECKOUT_STEP_2 = 2
        private const val CHECKOUT_STEP_3 = 3

        /**
         * Returns 1, 2 or 3 from the first predicate that matches, and -1 otherwise. For example,
         * /mcart/payment gives 2, while /cart/error gives -1.
         */
        private fun getCheckoutStep(uri: Uri): Int {
            return if (isCheckoutStep1(uri)) {
                CHECKOUT_STEP_1
            } else if (isCheckoutStep2(uri)) {
                CHECKOUT_STEP_2
            } else if (isCheckoutStep3(uri)) {
                CHECKOUT_STEP_3
            } else -1
        }

        /**
         * Returns null when the web view has no current URL.
         */
        private fun getWebViewUri(webView: WebView?): Uri? {
            return if (webView!!.url != null) Uri.parse(webView.url) else null
        }

        private fun isCheckoutNextBuy(uri: Uri): Boolean {
            return if (isUriPathEmpty(uri)) false else "/checkout/list/nextbuy".equals(uri.path, ignoreCase = true)
        }

        /**
         * The pay-ok page is the same thing as checkout step 3.
         */
        private fun isCheckoutPayOkPage(webView: WebView?): Boolean {
            val uri = getWebViewUri(webView)
            return if (uri != null) isCheckoutStep3(uri) else false
        }

        /**
         * The checkout predicates compare the whole path, ignoring case, so a trailing slash makes
         * them miss: "/mcart/payok/" is not step 3. An empty path never matches.
         */
        @JvmStatic
        protected fun isCheckoutStep1(uri: Uri): Boolean {
            return if (isUriPathEmpty(uri)) false else "/mcart/preview".equals(uri.path, ignoreCase = true) || "/checkout/list/live".equals(uri.path, ignoreCase = true)
        }

        @JvmStatic
        protected fun isCheckoutStep2(uri: Uri): Boolean {
            return if (isUriPathEmpty(uri)) false else "/mcart/payment".equals(uri.path, ignoreCase = true) || "/payment".equals(uri.path, ignoreCase = true)
        }

        @JvmStatic
        protected fun isCheckoutStep3(uri: Uri): Boolean {
            return if (isUriPathEmpty(uri)) false else "/mcart/payok".equals(uri.path, ignoreCase = true) || "/cartResult".equals(uri.path, ignoreCase = true)
        }

        /**
         * Currently true exactly when the URI is step 3.
         */
        @JvmStatic
        protected fun shouldUpdateCart(uri: Uri): Boolean {
            return isCheckoutStep3(uri)
        }

        /**
         * The failed-checkout page, which sits in the flow where step 3 would otherwise appear.
         */
        private fun isCheckoutStep3ButFailed(uri: Uri): Boolean {
            return if (isUriPathEmpty(uri)) false else "/cart/error".equals(uri.path, ignoreCase = true)
        }

        @JvmStatic
        protected fun isUriPathEmpty(uri: Uri?): Boolean {
            return if (uri != null && uri.path != null && !uri.path!!.isEmpty()) {
                false
            } else {
                true
            }
        }

        /**
         * The desktop cart list on the user host. shouldOverrideUrlLoading sends it to an external
         * app rather than loading it.
         */
        private fun isDesktopCheckoutStep1(uri: Uri): Boolean {
            val host = uri.host ?: ""
            val urlPath = uri.path ?: ""
            return host.equals("tw.user.mall.yahoo.com", ignoreCase = true) && urlPath.equals("/sc/view/list", ignoreCase = true)
        }
    }
}
