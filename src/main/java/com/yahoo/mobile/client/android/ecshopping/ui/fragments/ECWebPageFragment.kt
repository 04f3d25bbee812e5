/*
 * Hosts a web page inside a fragment. It reads a URL or raw HTML from the arguments, loads it into
 * a ShpWebView, and reacts to the web view's callbacks through OnWebViewEventListener. Every
 * navigation request passes through shouldOverrideUrlLoading, where WebEventHelper classifies the
 * URL and the fragment then redirects, asks for login, shares, dials, runs a deep link or opens an
 * external browser. Page start and finish drive the loading UI, a ten-second slow-load warning,
 * title syncing, per-path screen tracking and a capped reload of unfinished MIP pages. Account
 * listeners registered in onCreate reload or remove the page on sign-in and sign-out, and the web
 * view state saved in onDestroyView is restored in onViewCreated in place of a fresh load.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentWebpageBinding
import com.yahoo.mobile.client.android.ecshopping.tappay.TapPayUtils
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.PWTelemetryParamsBuilder
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.AppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.FastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.SmartRatingManager
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.webview.ECWebView
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebView
import com.yahoo.mobile.client.android.ecshopping.webview.OnWebViewEventListener
import com.yahoo.mobile.client.android.ecshopping.webview.WebEventHelper
import com.yahoo.mobile.client.android.ecshopping.webview.WebEventHelperResult
import com.yahoo.mobile.client.android.ecshopping.webview.WebWhitelist
import com.yahoo.mobile.client.android.ecshopping.webview.addAnalyticsWebInterface
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Open so that subclasses can turn on pull-to-refresh, the file chooser or history clearing
 * through enableRefreshBehavior and the protected flags. The fragment itself listens for web view
 * events, refresh gestures, account status and cookie refreshes.
 */
open class ECWebPageFragment : ECFragment(), OnWebViewEventListener,
    SwipeRefreshLayout.OnRefreshListener, ECSuperAccountStatusListener,
    ECSuperCookiesRefreshListener {

    /**
     * Last URL seen by shouldOverrideUrlLoading, or the target of the last redirect it made. The
     * next request is compared with it so that a repeated request arriving as a fast event is
     * swallowed.
     */
    private var redirectedUrl: String? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Outside that window, binding throws
     * while webView returns null.
     */
    private var _binding: ShpFragmentWebpageBinding? = null
    private val binding get() = _binding!!
    /**
     * Built in onCreate from the cookie manager and the configured whitelist. It is used only from
     * shouldOverrideUrlLoading, so it always exists before any page loads.
     */
    private lateinit var webEventHelper: WebEventHelper

    /**
     * Read from the arguments in onAttach, with a default of true. When true, showWebPage appends
     * isApp=1 to URLs that lack it.
     */
    private var needIsAppParameter = true
    /**
     * Read in onAttach with a default of false, but every companion factory puts true. When set,
     * onViewCreated enables pinch zoom without on-screen controls and starts at 100% scale.
     */
    private var enableZoom = false
    /**
     * When true, onPageFinished clears the back history after each load, so back navigation cannot
     * return to earlier pages. showWebPage overwrites it with its clearHistory argument.
     */
    @JvmField
    protected var shouldClearHistory = false
    /**
     * Off unless a subclass sets it. While off, onShowFileChooser shows a toast and declines.
     */
    @JvmField
    protected var shouldSupportFileChooser = false

    /**
     * Pending slow-load check. At most one runs at a time; it is cancelled on page finish and in
     * onDestroy.
     */
    private var loadingTimeOutJob: Job? = null
    private var valueCallbackUri: ValueCallback<Uri>? = null
    /**
     * Callback handed over by onShowFileChooser. onActivityResult answers it once and then clears
     * it.
     */
    private var valueCallbackUris: ValueCallback<Array<Uri>>? = null
    /**
     * Defaults to true, which keeps the web view visible while a page loads. When false,
     * onPageStarted hides the web view until onPageFinished shows it.
     */
    private var progressiveDisplaying = true

    // Detect Fast Event
    private val fastEventDetector = FastEventDetector()

    /**
     * Title given at creation, or the one the page reports through onSetToolbarTitle. The
     * toolbarTitle getter returns it, and onPageFinished derives a title only while it is null or
     * empty.
     */
    private var webPageTitle: String? = ""
    @JvmField
    protected var isAutoTitleSync = false
    /**
     * Subclasses return true to attach pull-to-refresh. The default of false also makes the
     * scroll-up callback block the gesture entirely.
     */
    open fun enableRefreshBehavior(): Boolean = false
    /**
     * Counts reloads of unfinished MIP pages and stops at RELOAD_THRESHOLD. It is only ever
     * incremented, so the cap covers the fragment's whole lifetime, not each page.
     */
    private var reloadMIPCounter = 0
    private var refreshCookieCounter = 0

    /**
     * Snapshot written by onDestroyView when the view is torn down while the fragment lives on.
     * onViewCreated restores from it instead of loading again, and onDestroy clears it.
     */
    private var webViewState: Bundle? = null

    /**
     * Null when there are no arguments or no ARG_URL_LINK entry. It is open so that subclasses can
     * supply their own target, and showWebPage reads it through this getter.
     */
    open val url: String?
        get() {
            if (arguments == null) {
                return null
            }
            val url =
                requireArguments().getString(ARG_URL_LINK, null)
                    ?: return null
            val uri = Uri.parse(url) ?: return url

            // Append referral code to the surprise box url
            if (uri.path == "/" + WebConstants.PATH_SURPRISE_BOX) {
                return ECReferralCodeUtils.appendReferralCode(url)
            }

            return url
        }

    /**
     * The setter forwards the value to the base fragment's toolbar. The getter reads webPageTitle,
     * which this setter does not itself write.
     */
    override var toolbarTitle: String

        set(value) {

            super.toolbarTitle = value

        }
        get() = webPageTitle ?: ""

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, an empty Bundle means no raw HTML. The url getter then also returns
        // null, so nothing loads.
        val arg = if (arguments != null) {
            arguments
        } else {
            Bundle()
        }
        val webView = this.webView ?: return
        // The let yields null when no snapshot was saved. restoreState returns null when the
        // bundle holds no usable state. Either way, the page is loaded fresh from the arguments.
        val hasBundleState = webViewState?.let {
            webView.restoreState(it)
        }
        if (hasBundleState == null) {
            showWebPage(arg)
        }
        if (enableZoom) {
            val webSetting = webView.settings
            webSetting.builtInZoomControls = true
            webSetting.displayZoomControls = false
            webSetting.loadWithOverviewMode = true
            webSetting.useWideViewPort = true
            webView.setInitialScale(100)
        }
        // The fragment is registered as the refresh listener only when enableRefreshBehavior is
        // true.
        binding.refreshLayout.setOnRefreshListener(if (enableRefreshBehavior()) this else null)
        // Returning true tells SwipeRefreshLayout that the child can still scroll up, which blocks
        // the pull. The pull is always blocked when refresh is disabled; otherwise it is allowed
        // only at the top of the page, where scrollY is 0.
        binding.refreshLayout.setOnChildScrollUpCallback { _, _ ->
            !enableRefreshBehavior() || webView.scrollY > 0
        }

        val activity = requireActivity()
        // Both bridges are attached on each view creation, because onCreateView inflates a new web
        // view every time.
        TapPayUtils.addTapPayInterface(activity, webView)
        addAnalyticsWebInterface(webView)
    }

    protected val webView: ShpWebView?
        get() = _binding?.webpage

    /**
     * JvmOverloads gives Java callers a one-argument form that keeps the current
     * shouldClearHistory.
     */
    @JvmOverloads
    protected fun showWebPage(
        arg: Bundle?,
        clearHistory: Boolean = this.shouldClearHistory
    ) {
        // When offline, the no-internet view set up in onCreateView is shown and the method
        // returns. The clearHistory argument is not stored in that case.
        if (!NetworkUtils.isNetworkAvailable) {
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.includeNoResultView.noResultView.visibility = View.VISIBLE
            return
        }
        shouldClearHistory = clearHistory

        // Load raw html data if given, otherwise the url.
        val url = url
        val htmlRawData = arg?.getString(ARG_HTML_RAW_DATA)
        // Non-empty raw HTML takes priority over loading the URL. The URL, which may be null, is
        // passed to loadHtmlData along with it.
        if (!htmlRawData.isNullOrEmpty()) {
            webView?.loadHtmlData(url, htmlRawData)
            return
        }
        if (url.isNullOrEmpty()) {
            return
        }

        // A logged-out user is asked to log in first, and the rewritten URL loads only from the
        // login callback. A logged-in user skips this block and continues to the isApp handling
        // below with url.
        if (UriUtils.needInjectMdysdCookie(url)) {
            val urlWithInjectedMdysdCookie = UriUtils.handleInjectMdysdCookieUrl(url)
            if (!ShpAccountManager.getInstance().isLogin()) {
                // With no activity attached, no login can be shown, so nothing loads.
                val activity = activity ?: return
                ShpAccountManager.getInstance().askUserLogin(activity, object : ECSuperAccountStatusListener {
                    override fun onLoggedIn() {
                        webView?.loadWebPage(urlWithInjectedMdysdCookie)
                    }
                })
                return
            }
        }

        if (needIsAppParameter && !url.contains("isApp=1")) {
            webView?.let {
                val updatedUrl = Uri.parse(url).buildUpon()
                    .appendQueryParameter("isApp", "1")
                    .build().toString()
                it.loadWebPage(updatedUrl)
            }
        } else {
            webView?.loadWebPage(url)
        }
    }

    /**
     * Undoes the two registrations from onCreate so the account manager stops calling this
     * fragment. It also cancels the timeout job and drops any saved web view state.
     */
    override fun onDestroy() {
        ShpAccountManager.getInstance().removeAccountStatusListener(this)
        ShpAccountManager.getInstance().removeCookiesRefreshListener(this)
        clearTimeoutLogger()
        webViewState?.clear()
        webViewState = null
        super.onDestroy()
    }

    override fun onLoggedIn() {
        // Account callbacks may arrive while the fragment is in the background. launchWhenStarted
        // holds the handler until the lifecycle reaches STARTED.
        lifecycleScope.launchWhenStarted {
            signInHandler()
        }
    }
    override fun onLoggedOut(isLogout: Boolean) {
        // isLogout is not read here; every logout notice runs signOutHandler.
        lifecycleScope.launchWhenStarted {
            signOutHandler()
        }
    }
    override fun onCookiesRefreshSuccess(hasGotNewCookies: Boolean) {
        // Only a refresh that brought new cookies reloads the page, using the same path as a
        // login.
        if (hasGotNewCookies) {
            lifecycleScope.launchWhenStarted {
                signInHandler()
            }
        }
    }

    @UiThread
    private fun signInHandler() {
        if (!isValid()) {
            return
        }

        val webView = webView ?: return
        val initialPageUrl = webView.initialPageUrl
        if (webView.url != null) {
            webView.reload()
        } else if (initialPageUrl != null) {
            // Perform .done redirect url handling
            if (processOnDoneRedirectUrl(initialPageUrl) { processedUrl -> webView.loadWebPage(processedUrl) }) {
                return
            }

            webView.loadWebPage(initialPageUrl)
        }
    }

    @UiThread
    private fun signOutHandler() {
        if (!isValid()) {
            return
        }
        webView?.url?.let { urlStr ->
            val path = Uri.parse(urlStr).path ?: return

            // Comparisons are exact and ignore case, and "/productdetail/" matches only with its
            // trailing slash.
            if (path.equals("/store_admin/view/amountPromo", true) ||
                path.equals("/productdetail/", true)) {
                return
            }

            // contains is used here, so any path holding PATH_MIP counts as a MIP page.
            if (path.contains(WebConstants.PATH_MIP)) {
                webView?.reload()
            } else {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    private fun clearTimeoutLogger() {
        loadingTimeOutJob?.cancel()
        loadingTimeOutJob = null
    }

    /**
     * Only ShpWebView exposes isPageFinished, so other views get no timer. Once armed, the check
     * is not restarted: later page starts before a finish, such as redirects, keep the first job
     * and its URL.
     */
    private fun setupTimeoutLogger(webView: WebView, url: String) {
        if (webView !is ShpWebView) {
            return
        }
        if (loadingTimeOutJob != null) {
            return
        }
        loadingTimeOutJob = lifecycleScope.launch {
            // Waits 10,000 ms. lifecycleScope cancels the job if the fragment is destroyed first.
            delay(TimeUnit.SECONDS.toMillis(10))
            // The warning is only logged; the load is neither stopped nor retried.
            if (isValid() && !webView.isPageFinished) {
                SplunkTracker.logEvent(
                    "webView",
                    PWTelemetryParamsBuilder().severity("warn")
                        .type("information").url(url)
                        .message("Webview page wasn't finished after 10 secs").build()
                )
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String) {
        // Blank URLs and a detached or invalid fragment are ignored. With progressiveDisplaying
        // true, isLoading is false, which hides the loading view and shows the web view at once.
        if (url.isNotBlank() && context != null && isValid()) {
            toggleLoadingUI(isLoading = !progressiveDisplaying)
            setupTimeoutLogger(view, url)
        }
    }
    override fun onPageFinished(view: WebView, url: String) {
        // Finishing cancels the slow-load warning, even when the MIP reload below starts another
        // load.
        clearTimeoutLogger()

        // Clearing at finish drops every entry before the page just loaded.
        if (shouldClearHistory) {
            view.clearHistory()
        }

        if (webPageTitle.isNullOrEmpty()) {
            val title = if (view.title.isNullOrEmpty()) {
                getString(R.string.shp_app_name)
            } else if (view.title?.startsWith(WebConstants.SCHEME_HTTP) == true) {
                getString(R.string.shp_app_name)
            } else if (view.title?.startsWith(WebConstants.SCHEME_HTTPS) == true) {
                getString(R.string.shp_app_name)
            } else {
                view.title
            }
            toolbarTitle = title ?: ""
        }

        // The tracking, scroll listener and loading UI below run only for an ECWebView. Any other
        // view keeps the state that onPageStarted set.
        if (view !is ECWebView) {
            return
        }
        view.setScrollListenerEnabled(true)
        // Each order prefix is tested against the full URL on its own, so a URL matching several
        // prefixes logs each of them.
        if (url.startsWith(WebConstants.URL_ORDER_DETAIL_SHOPPING) || url.startsWith(WebConstants.URL_ORDER_DETAIL_STORE)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_DETAIL, ECScreenParams())
            SplunkTracker.logEvent(
                "orderstatus",
                ECFlurryParams().put("action", "show")
                    .put("target", "detail")
            )
        }
        if (url.startsWith(WebConstants.URL_ORDER_CANCEL)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_CANCEL, ECScreenParams())
            SplunkTracker.logEvent(
                "orderstatus",
                ECFlurryParams().put("action", "show")
                    .put("target", "cancel")
            )
        }
        if (url.startsWith(WebConstants.URL_ORDER_CHANGE)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_CHANGE, ECScreenParams())
            SplunkTracker.logEvent(
                "orderstatus",
                ECFlurryParams().put("action", "show")
                    .put("target", "change")
            )
        }
        if (url.startsWith(WebConstants.URL_ORDER_RETURN)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_RETURN, ECScreenParams())
            SplunkTracker.logEvent(
                "orderstatus",
                ECFlurryParams().put("action", "show")
                    .put("target", "return")
            )
        }
        if (url.startsWith(WebConstants.URL_ORDER_SURVEY)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_SURVEY, ECScreenParams())
            SplunkTracker.logEvent(
                "orderstatus",
                ECFlurryParams().put("action", "show")
                    .put("target", "survey")
            )
        }
        if (url.startsWith(WebConstants.URL_ORDER_INVOICE)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_MYACCOUNT_ORDER_INVOICE, ECScreenParams())
            SplunkTracker.logEvent(
                "orderstatus",
                ECFlurryParams().put("action", "show")
                    .put("target", "invoice")
            )
        }

        val uri = Uri.parse(url)
        // A URL without a path gives "", so all the exact path comparisons below simply fail.
        val path = uri?.path ?: ""
        sendShoppingCartLogScreenEvents(path)

        // Surprise Box Log Screen Tracker
        if (path.equals("/${WebConstants.PATH_SURPRISE_BOX}", true)) {
            YI13NTracker.logScreen(
                YI13NTracker.SCREENNAME_SURPRISE_BOX,
                ECScreenParams().contentName(url)
            )
        }

        // The brand coupon screen is logged only when the bdid query value is non-empty. The same
        // path without bdid logs nothing.
        val hasBdid = path.equals("/${WebConstants.PATH_COUPON_BRAND}", true) &&
                !uri.getQueryParameter(WebConstants.QUERY_KEY_BDID).isNullOrEmpty()
        if (hasBdid) {
            FirebaseTracker.logScreen(
                YI13NTracker.SCREENNAME_COUPON_BRAND_LIST,
                bundleOf(
                    "content_group" to "coupon",
                    "page_type" to "all_coupon"
                )
            )
        }

        sendStorePromotionLogScreenEvents(path)

        // Reload an unfinished MIP page up to RELOAD_THRESHOLD times
        if (path.contains(WebConstants.PATH_MIP) && !view.isPageFinished) {
            // With RELOAD_THRESHOLD at 3, the counter values 0, 1 and 2 allow three reloads, each
            // returning before the loading UI is shown. The fourth unfinished finish falls through
            // and shows the page.
            if (reloadMIPCounter < RELOAD_THRESHOLD) {
                view.reload()
                reloadMIPCounter++
                return
            }
        }

        // Hides the loading view, shows the web view and gives it focus.
        toggleLoadingUI(isLoading = false)
    }

    /**
     * Paths are compared exactly, ignoring case. The new-cart page only marks the checkout start
     * for SmartRatingManager. The payment pages also mark the start and the pay-ok pages mark
     * completion, each logging screens with a "shopping" or "store" property.
     */
    private fun sendShoppingCartLogScreenEvents(path: String) {
        // Checkout
        if (path.equals("/${WebConstants.PATH_SHOPPING_CART_NEW}", true)) {
            SmartRatingManager.setCheckoutStart()
        }
        if (path.equals("/${WebConstants.PATH_CHECKOUT_PAYMENT}", true)) {
            SmartRatingManager.setCheckoutStart()
            val screenName = YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB
            YI13NTracker.logScreen(screenName, ECScreenParams().property("shopping"))
            FirebaseTracker.logScreen(
                screenName,
                bundleOf(
                    "content_group" to "checkout",
                    "property" to "shopping"
                )
            )
        }
        if (path.equals("/${WebConstants.PATH_CHECKOUT_PAYOK}", true)) {
            SmartRatingManager.setCheckoutComplete()
            val screenName = YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB
            YI13NTracker.logScreen(screenName, ECScreenParams().property("shopping"))
            SplunkTracker.logEvent("cartPaymentOk")
            FirebaseTracker.logScreen(
                screenName,
                bundleOf(
                    "content_group" to "payok",
                    "property" to "shopping"
                )
            )
        }

        if (path.equals("/${WebConstants.PATH_STORE_CHECKOUT_PAYMENT}", true)) {
            SmartRatingManager.setCheckoutStart()
            val screenName = YI13NTracker.SCREENNAME_STORE_PAYMENT_INFO_WEB
            YI13NTracker.logScreen(screenName, ECScreenParams().property("store"))
            // A null flurryEventName is passed on as an empty event name.
            YI13NTracker.logEvent(
                screenName.flurryEventName ?: "",
                ECSellerParams().pageType("checkout").apt("checkout")
            )
            FirebaseTracker.logScreen(
                screenName,
                bundleOf(
                    "content_group" to "checkout",
                    "property" to "store"
                )
            )
        }
        if (path.equals("/${WebConstants.PATH_STORE_CHECKOUT_PAYOK}", true)) {
            SmartRatingManager.setCheckoutComplete()
            val screenName = YI13NTracker.SCREENNAME_STORE_ACKNOWLEDGEMENT_WEB
            YI13NTracker.logScreen(screenName, ECScreenParams().property("store"))
            SplunkTracker.logEvent("cartPaymentOk")
            YI13NTracker.logEvent(
                screenName.flurryEventName ?: "",
                ECSellerParams().pageType("payok").apt("payok")
            )
            FirebaseTracker.logScreen(
                screenName,
                bundleOf(
                    "content_group" to "payok",
                    "property" to "store"
                )
            )
        }
    }

    /**
     * Each pattern is searched anywhere in the path, so several matches log several screens. \w+
     * takes letters, digits and underscores: "/ystore/abc_1/pointPromo" logs seller "abc_1", while
     * "ystore/a-b/promoCode" does not match.
     */
    private fun sendStorePromotionLogScreenEvents(path: String) {
        val patternPromoCode = Pattern.compile("ystore/(\\w+)/promoCode")
        val matcherPromoCode = patternPromoCode.matcher(path)
        if (matcherPromoCode.find()) {
            storePromotionLogScreen(matcherPromoCode.group(1))
        }
        val patternPointPromo = Pattern.compile("ystore/(\\w+)/pointPromo")
        val matcherPointPromo = patternPointPromo.matcher(path)
        if (matcherPointPromo.find()) {
            storePromotionLogScreen(matcherPointPromo.group(1))
        }
        val patternPricePromo = Pattern.compile("ystore/(\\w+)/pricePromo")
        val matcherPricePromo = patternPricePromo.matcher(path)
        if (matcherPricePromo.find()) {
            storePromotionLogScreen(matcherPricePromo.group(1))
        }
        // These two pages carry no seller in the path, so their affiliation becomes "na".
        if (path.equals("/${WebConstants.PATH_STORE_CROSS_PROMOTION}", true)) {
            storePromotionLogScreen()
        }

        if (path.equals("/coupons/askEcoupon", true)) {
            storePromotionLogScreen()
        }
    }

    /**
     * A null seller is reported as affiliation "na".
     */
    private fun storePromotionLogScreen(seller: String? = null) {
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_PROMOTION, bundleOf(
                "content_group" to "store", "page_type" to "store_promotion",
                "property" to "store", "affiliation" to (seller ?: "na")
            )
        )
    }

    /**
     * The loading state only hides the web view and does not show the loading view. Because it
     * reads binding, it must be called while the view exists.
     */
    private fun toggleLoadingUI(isLoading: Boolean) {
        if (isLoading) {
            webView?.visibility = View.INVISIBLE
        } else {
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            webView?.visibility = View.VISIBLE
            webView?.requestFocus()
        }
    }

    /**
     * Without auto-sync, reported page titles are ignored and the fixed or fallback title stays.
     */
    override fun onReceivedTitle(title: String) {
        if (isAutoTitleSync) {
            toolbarTitle = title
        }
    }

    /**
     * Ignores null titles and those starting with "data:text/html". Storing the title first means
     * the toolbarTitle getter and the fallback in onPageFinished both see it.
     */
    override fun onSetToolbarTitle(webPageTitle: String?) {
        if (webPageTitle != null && !webPageTitle.startsWith("data:text/html")) {
            this.webPageTitle = webPageTitle
            super.onSetToolbarTitle(webPageTitle)
        }
    }

    /**
     * Every web page logs the same common screen name, whatever triggerFrom holds.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_COMMON_WEB, ECScreenParams())
    }

    /**
     * Returning true means the fragment handled the URL and the WebView does not load it.
     * Returning false lets the WebView load it.
     */
    @CallSuper
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Fast event workaround
        if (fastEventDetector.isFastEvent() && url == redirectedUrl) {
            return true
        }
        redirectedUrl = url

        val validUrl = UriUtils.checkUrl(url, TAG)
        // An empty result from checkUrl is left to the WebView.
        if (validUrl.isEmpty()) {
            return false
        }
        // Without an activity, the request is swallowed and nothing loads.
        if (activity == null) {
            return true
        }

        // Outside ECShoppingActivity, every valid URL goes to the external web client and
        // WebEventHelper is skipped.
        val ecShoppingActivity = (activity as? ECShoppingActivity)
        if (ecShoppingActivity == null) {
            return AppLauncher.launchExternalWebClient(this, validUrl)
        } else {
            // The helper receives the initial and current page URLs so that it can classify the
            // request relative to the page.
            when (val webResult = webEventHelper.shouldOverrideUrlLoading(validUrl, webView?.initialPageUrl, webView?.url)) {
                is WebEventHelperResult.InvalidUrl -> return false
                is WebEventHelperResult.ContinueLoading -> return false
                is WebEventHelperResult.CallTelephone -> {
                    // Without a dialer app, this branch falls through to the final return false,
                    // leaving the URL to the WebView.
                    if (AppLauncher.hasActivityHandleDialer(ECShoppingApplication.getContext())) {
                        AppLauncher.launchDialerWithPhoneUrl(this, validUrl)
                        return true
                    }
                }
                is WebEventHelperResult.Redirect -> {
                    webView?.loadWebPage(webResult.url)
                    // Recording the target means an immediate fast repeat of the redirect is
                    // swallowed.
                    redirectedUrl = webResult.url
                    return true
                }
                is WebEventHelperResult.RedirectLoginRequired -> {
                    // A logged-out user gets the target only after logging in. In both cases the
                    // original navigation is cancelled.
                    if (ShpAccountManager.getInstance().isLogin()) {
                        webView?.loadWebPage(webResult.url)
                    } else {
                        ShpAccountManager.getInstance()
                            .askUserLogin(ecShoppingActivity, object : ECSuperAccountStatusListener {
                                override fun onLoggedIn() {
                                    webView?.loadWebPage(webResult.url)
                                }
                            })
                    }

                    redirectedUrl = webResult.url
                    return true
                }
                is WebEventHelperResult.LoginUrl -> {
                    // Login and logout URLs hand control to the account manager; the page itself
                    // is not navigated.
                    ShpAccountManager.getInstance().forceUserLogin(ecShoppingActivity)
                    return true
                }
                is WebEventHelperResult.LogoutUrl -> {
                    ShpAccountManager.getInstance().switchAccount(ecShoppingActivity)
                    return true
                }
                is WebEventHelperResult.Share -> {
                    ShareManager.shareToGeneric(requireContext(), webResult.link)
                    return true
                }
                is WebEventHelperResult.InternalUrl -> {
                    // When the WebView has no original URL, this fragment is popped before the
                    // deep link runs. The deep link's result decides whether the WebView loads the
                    // URL.
                    if (view.originalUrl == null) {
                        findNavigationController()?.popFragment()
                    }
                    return runDeepLink(validUrl, isDeepLinkMode = isDeepLinkMode, isFromWebView = true)
                }
                is WebEventHelperResult.OpenExternalBrowser -> {
                    return AppLauncher.launchExternalWebClient(this, validUrl)
                }
                else -> {
                    // Debug and dogfood builds crash to expose an unhandled result type. Other
                    // builds log it and fall through to return false.
                    if (ECShoppingApplication.isDebugOrDogfood()) {
                        throw ClassCastException("Forget to handle " + webResult.javaClass.simpleName + " type")
                    }
                    SplunkTracker.logWebError(
                        "shouldOverrideUrlLoading",
                        "Forget to handle " + webResult.javaClass.simpleName + " type"
                    )
                }
            }
        }

        return false
    }

    private fun isInternalWebPathException(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }

        return EXTERNAL_WEB_PATH.any { externalPath ->
            path.contains(externalPath)
        }
    }

    @CallSuper
    override fun onRefresh() {
        // The spinner stops at once; reload shows the loading state instead.
        binding.refreshLayout.isRefreshing = false
        reload()
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // The horizontal progress bar appears only in debug or dogfood builds and hides at 100.
        if (ECShoppingApplication.isDebugOrDogfood()) {
            binding.progressBarHorizontal.progress = newProgress
            binding.progressBarHorizontal.visibility =
                if (newProgress < 100) View.VISIBLE else View.GONE
        }
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Declining returns false, and the callback is not stored.
        if (!shouldSupportFileChooser) {
            ViewUtils.showFujiToast(R.string.shp_unbale_to_upload_file, Toast.LENGTH_LONG)
            return false
        }

        valueCallbackUris = filePathCallback
        val intent = fileChooserParams?.createIntent() ?: return false
        intent.type = "*/*"
        val acceptTypes = fileChooserParams.acceptTypes
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            if (acceptTypes.isNotEmpty()) fileChooserParams.acceptTypes else arrayOf("image/*")
        )
        try {
            // FILE_CHOOSER_RESULT_CODE is the request code that onActivityResult matches.
            startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
        } catch (e: ActivityNotFoundException) {
            ViewUtils.showFujiToast(R.string.shp_unbale_to_upload_file, Toast.LENGTH_LONG)
        }
        return true
    }

    @CallSuper
    override fun onGoBack(): Boolean {
        // Hides the web view before the back navigation. Returning false lets the caller go back.
        toggleLoadingUI(isLoading = true)

        // Back to previous page
        return false
    }

    override fun onReload() {
        // The web view stays hidden until the next onPageFinished shows it.
        toggleLoadingUI(isLoading = true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // The single-URI path takes the intent's data only on RESULT_OK. The array path uses
            // parseResult, which gives null on cancel. Each callback is answered once and cleared
            // so that it is never reused.
            if (valueCallbackUri != null) {
                // Use case: single uri callback
                val result = if (data != null && resultCode == Activity.RESULT_OK) {
                    data.data
                } else {
                    null
                }
                valueCallbackUri?.onReceiveValue(result)
                valueCallbackUri = null
            } else if (valueCallbackUris != null) {
                // Use Case: WebChromeClient#onShowFileChooser
                val result = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
                valueCallbackUris?.onReceiveValue(result)
                valueCallbackUris = null
            }
        }
    }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Flags are read here, before onCreate and onViewCreated use them. Any flag without an
        // argument entry keeps its default.
        if (arguments != null) {
            needIsAppParameter = requireArguments().getBoolean(ARG_NEED_IS_APP_PARAMETER, true)
            enableZoom = requireArguments().getBoolean(ARG_ENABLE_ZOOM, false)
            progressiveDisplaying =
                requireArguments().getBoolean(ARG_PROGRESSIVE_DISPLAYING, true)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Turns off the search menu for web pages.
        setEnableSearchMenu(false)

        // These registrations are paired with the removals in onDestroy.
        ShpAccountManager.getInstance().addAccountStatusListener(this)
        ShpAccountManager.getInstance().addCookiesRefreshListener(this)

        // The whitelist hosts, paths and URLs are read once, when the fragment is created.
        webEventHelper = WebEventHelper(
            CookieManager.getInstance(),
            WebWhitelist.create(
                ShpConfigManager.getWebViewWhiteListHosts(),
                ShpConfigManager.getWebViewWhiteListPaths(),
                ShpConfigManager.getWebViewWhiteListUrls()
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ShpFragmentWebpageBinding.inflate(inflater, container, false)
        // The new web view reports its events to this fragment. The no-internet view is prepared
        // here for showWebPage's offline case.
        binding.webpage.setOnECWebViewEventListener(this)
        binding.includeNoResultView.noResultImg.setImageResource(R.drawable.shp_ic_warning)
        binding.includeNoResultView.noResultText.setText(R.string.shp_error_hint_no_internet)

        return binding.root
    }

    /**
     * The state is saved before the web view is blanked and destroyed. Listeners are detached, the
     * web view is removed from its parent and destroyed, and the binding is nulled last.
     */
    override fun onDestroyView() {
        // Save Web Snapshot and clear Android HTML DOM
        val state = Bundle()
        webView?.saveState(state)
        webViewState = state

        binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
        binding.refreshLayout.setOnRefreshListener(null)
        binding.refreshLayout.setOnChildScrollUpCallback(null)
        webView?.apply {
            // Replaces the content with an empty page before destroy.
            loadData("", "text/html", "utf-8")
            setOnECWebViewEventListener(null)
            (parent as? ViewGroup)?.removeView(webView)
            removeAllViews()
            destroy()
        }
        _binding = null
        super.onDestroyView()
    }

    /**
     * Loads the current URL again instead of calling WebView.reload, and shows the loading state.
     * It does nothing when no page is loaded.
     */
    fun reload() {
        webView?.url?.let {
            webView?.loadUrl(it)
            toggleLoadingUI(isLoading = true)
        }
    }

    /**
     * Returns true after passing a non-empty .done value to onDone. An invalid URL or a missing
     * .done returns false, and the caller loads the URL itself.
     */
    private fun processOnDoneRedirectUrl(urlString: String, onDone: (String) -> Unit): Boolean {
        val url = UriUtils.checkUrl(urlString, TAG)
        if (url.isEmpty()) {
            return false
        }

        val done = Uri.parse(url).getQueryParameter(".done")
        if (done.isNullOrEmpty()) {
            return false
        }

        onDone(done)
        return true
    }

    /**
     * An empty eventName logs nothing and an empty key is omitted. A non-numeric rank such as "3a"
     * prints a stack trace, and the event is still logged without a position.
     */
    override fun onLogEvent(eventName: String?, key: String?, rank: String?) {
        if (eventName.isNullOrEmpty()) {
            return
        }

        val params = ECFlurryParams()
        if (!key.isNullOrEmpty()) {
            params.linkName(key)
        }
        if (!rank.isNullOrEmpty()) {
            try {
                params.linkPosition(rank.toInt())
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        YI13NTracker.logEvent(eventName, params)
    }

    companion object {
        // Bundle params
        const val ARG_URL_LINK = "arg_url_link"
        const val ARG_HTML_RAW_DATA = "arg_plain_html_raw_data"
        const val ARG_QUERY_PARAMS = "arg_query_params"
        const val ARG_PRODUCT_ID = "arg_product_id"
        const val ARG_SPEC_ID = "arg_spec_id"
        const val ARG_CART_TYPE = "arg_cart_type"
        const val ARG_PROGRESSIVE_DISPLAYING = "arg_progressive_displaying"
        const val ARG_NEED_IS_APP_PARAMETER = "arg_need_is_app_parameter"
        const val ARG_ENABLE_ZOOM = "enable_zoom"

        /**
         * The toolbar follows the page's titles, with progressive display on.
         */
        @JvmStatic
        fun newInstance(url: String): ECWebPageFragment {
            return newInstanceWithConfig(url, isAutoTitleSync = true, progressiveDisplaying = true)
        }

        @JvmStatic
        fun newInstance(url: String, progressiveDisplaying: Boolean): ECWebPageFragment {
            return newInstanceWithConfig(url, isAutoTitleSync = true, progressiveDisplaying = progressiveDisplaying)
        }

        /**
         * A fixed title with auto-sync off. A non-empty title is kept, because onPageFinished
         * derives a title only while none is set.
         */
        @JvmStatic
        fun newInstanceWithTitle(url: String, title: String?): ECWebPageFragment {
            return newInstanceWithConfig(url, title, isAutoTitleSync = false, progressiveDisplaying = true)
        }

        /**
         * Every factory enables zoom and leaves ARG_NEED_IS_APP_PARAMETER unset, so isApp=1 is
         * appended by default. The title and auto-sync flag go into instance fields, not into the
         * bundle.
         */
        @JvmStatic
        fun newInstanceWithConfig(
            url: String,
            title: String? = null,
            isAutoTitleSync: Boolean = false,
            progressiveDisplaying: Boolean
        ): ECWebPageFragment {
            val fragment = ECWebPageFragment()
            fragment.webPageTitle = title
            fragment.isAutoTitleSync = isAutoTitleSync
            val bundle = bundleOf(
                ARG_URL_LINK to url,
                ARG_PROGRESSIVE_DISPLAYING to progressiveDisplaying,
                ARG_ENABLE_ZOOM to true
            )
            fragment.arguments = bundle

            return fragment
        }

        /**
         * Cap on MIP reloads in onPageFinished.
         */
        private const val RELOAD_THRESHOLD = 3
        /**
         * Substrings that isInternalWebPathException looks for inside a path; a null or empty path
         * never matches.
         */
        private val EXTERNAL_WEB_PATH = arrayOf(
            WebConstants.PATH_HELPER,
            WebConstants.PATH_USERTOOL,
            WebConstants.PATH_USERTOOL2
        )
        /**
         * Tag passed to UriUtils.checkUrl.
         */
        private val TAG = ECWebPageFragment::class.java.simpleName
        private const val FILE_CHOOSER_RESULT_CODE = 100
    }
}
