/*
 * Hosts a ShpWebView in a fragment and loads either raw HTML or a URL taken from the fragment
 * arguments. The web view reports its navigation, page lifecycle, title and file-chooser callbacks
 * back to this class. Navigation requests go through shouldOverrideUrlLoading, which asks
 * ShpWebEventHelper to classify each URL and then loads, redirects, dials, shares, logs in or out,
 * deep links or hands off to an external browser. Page start and finish switch between the loading
 * UI and the web view, arm and cancel a timeout logger, fire screen-tracking events chosen by URL
 * path, and can retry some pages a limited number of times. Account events wait until the
 * lifecycle is at least STARTED before reloading or closing the page. Web view state is saved into
 * a field when the view is destroyed and restored in the next onViewCreated.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentWebpageBinding
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tappay.TapPayUtils
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpTelemetryParamsBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.webpage.viewmodel.ShpWebPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpAppLauncher
import com.yahoo.mobile.client.android.ecshopping.util.ShpFastEventDetector
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartRatingManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.webview.OnWebViewEventListener
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebEventHelper
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebEventHelperResult
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebView
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebWhitelist
import com.yahoo.mobile.client.android.ecshopping.webview.addAnalyticsWebInterface
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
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

open class ShpWebPageFragment: ShpFragment(), OnWebViewEventListener,
    SwipeRefreshLayout.OnRefreshListener, ECSuperAccountStatusListener, ECSuperCookiesRefreshListener {

    private var enableZoom = false //Enable the capability of zoom in/out for the web page
    /**
     * When true, onPageStarted keeps the web view visible while loading. When false, it hides the
     * web view until onPageFinished shows it again. onAttach overwrites the default from the
     * "progressive_displaying" argument.
     */
    private var progressiveDisplaying = true
    /**
     * Set by showWebPage. While true, onPageFinished clears the back history after every finished
     * load, not only the first one.
     */
    private var shouldClearHistory = false

    /**
     * When true, onReceivedTitle copies each title reported by the page into the toolbar title.
     */
    protected var isAutoTitleSync = false

    /**
     * onShowFileChooser declines with a toast unless this is true. Nothing in this class sets it,
     * so it stays false unless a subclass changes it.
     */
    protected var shouldSupportFileChooser = false

    /**
     * Counts automatic reloads of unfinished "activity/onsale" pages. It is never reset, so one
     * fragment instance makes at most RELOAD_THRESHOLD such reloads in total.
     */
    private var reloadMIPCounter = 0
    /**
     * Holds the web view's file callback between onShowFileChooser and the media picker result. It
     * is set to null after the result is delivered.
     */
    private var valueCallbackUris: ValueCallback<Array<Uri>>? = null

    /**
     * The last URL seen or redirected to in shouldOverrideUrlLoading. Together with
     * fastEventDetector, it lets a quick repeat of the same URL be dropped.
     */
    private var redirectedUrl: String? = null
    private var refreshCookieCounter = 0
    /**
     * Assigned in onCreate. Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var webEventHelper: ShpWebEventHelper
    /**
     * When true, showWebPage appends isApp=1 to URLs that don't already contain it. newInstance
     * never sets the "need_is_app_parameter" key, so fragments built there keep true.
     */
    private var needIsAppParameter = true
    private val fastEventDetector = ShpFastEventDetector()

    /**
     * Filled by onDestroyView through saveState and read by the next onViewCreated, so the
     * back/forward state survives view recreation. onDestroy clears it.
     */
    private var webViewState: Bundle? = null
    /**
     * Non-null while a timeout check is pending. setupTimeoutLogger only arms a new one when this
     * is null.
     */
    private var loadingTimeOutJob: Job? = null

    private val viewModel: ShpWebPageViewModel by viewModels()

    /**
     * Returns null when there are no arguments or no "url_link" entry. For the path
     * /viewstate/promotion the referral code is appended. For example, a URL whose path is exactly
     * /viewstate/promotion goes through ShpReferralCodeUtils.appendReferralCode, while any other
     * path is returned unchanged.
     */
    open val url: String?
        get() {
            if (arguments == null) return null
            val url: String = requireArguments().getString("url_link") ?: return null
            val uri = url.toUri() ?: return url

            return if (uri.path == "/viewstate/promotion") {
                ShpReferralCodeUtils.appendReferralCode(url)
            } else {
                url
            }
        }

    /**
     * The getter of toolbarTitle returns this value. newInstance and onSetToolbarTitle set it.
     * While it is null or empty, onPageFinished derives a title from the page instead.
     */
    private var webPageTitle: String? = ""

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws.
     */
    private val binding: ShpFragmentWebpageBinding get() = _binding!!
    /**
     * Returns null instead of throwing once the view is destroyed, so callbacks that can arrive
     * late use this rather than binding.
     */
    val webView: ShpWebView? get() = _binding?.webpage
    private var _binding: ShpFragmentWebpageBinding? = null

    /**
     * Registered when the fragment is constructed, because registerForActivityResult must be
     * called before the fragment is created. The picked URIs are passed to the pending callback,
     * which is then dropped so a later result can't reach it.
     */
    private val mediaPickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
            valueCallbackUris?.onReceiveValue(uris.toTypedArray())
            valueCallbackUris = null
        }

    @CallSuper
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Missing keys fall back to true for need_is_app_parameter, false for enable_zoom and true
        // for progressive_displaying.
        if (arguments != null) {
            needIsAppParameter = requireArguments().getBoolean("need_is_app_parameter", true)
            enableZoom = requireArguments().getBoolean("enable_zoom", false)
            progressiveDisplaying = requireArguments().getBoolean("progressive_displaying", true)
        }
    }

    override fun onLoggedIn() {
        // withStarted suspends until the lifecycle is at least STARTED, so a login that happens
        // while the page is in the background reloads it only once it is visible again.
        lifecycleScope.launch {
            lifecycle.withStarted {
                signInHandler()
            }
        }
    }

    /**
     * If the page already has a URL, reload refreshes cookies and loads it again. If only the
     * initial URL exists, a ".done" query parameter in it wins. For example, an initial URL with
     * .done=X in its query loads X. Otherwise the initial URL itself is loaded.
     */
    @UiThread
    private fun signInHandler() {
        if (!isValid()) return

        val webView = webView ?: return
        val url = webView.url
        val initialUrl = webView.initialPageUrl

        if (url != null) {
            reload()
        } else if (initialUrl != null) {
            if (processOnDoneRedirectUrl(initialUrl) { u -> webView.loadWebPage(u) }) {
                return
            }

            webView.loadWebPage(initialUrl)
        }
    }

    override fun onLoggedOut(isSwitchAccount: Boolean) {
        // Waits for STARTED in the same way as onLoggedIn. isSwitchAccount does not change what
        // happens.
        lifecycleScope.launch {
            lifecycle.withStarted {
                signOutHandler()
            }
        }
    }

    @UiThread
    private fun signOutHandler() {
        // Only acts when a URL is loaded. The amountPromo and productdetail paths (exact,
        // case-insensitive) are left as they are, paths containing activity/onsale are reloaded,
        // and every other page removes this fragment. commitAllowingStateLoss lets the removal run
        // even after state was saved.
        if (!isValid()) return

        if (webView?.url != null) {
            val top = webView?.url?.toUri()?.path ?: return
            if (top.equals("/store_admin/view/amountPromo", true) || top.equals("/productdetail/", true)) {
                return
            }

            // Reload current activity/app page
            if (top.contains("activity/onsale")) {
                reload()
            } else {
                // Close this page
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }
    }

    @CallSuper
    override fun onGoBack(): Boolean {
        // For URLs that aren't single-page apps, the web view is hidden before going back. The
        // method returns false on every path.
        val url = webView?.url ?: ""
        // for SPA page, we don't show loading view
        // so loading view will not cover on the screen.
        if (!ShpEndpointManager.isSinglePageApplication(url)) {
            toggleLoadingUI(true)
        }
        return false
    }

    override fun onPageStarted(view: WebView, url: String) {
        // Blank URLs neither change the loading UI nor arm the timeout.
        if (url.isNotBlank()) {
            val context = context
            if (context == null || !isValid()) return

            toggleLoadingUI(!progressiveDisplaying)
            setupTimeoutLogger(view, url)
        }
    }

    /**
     * Logs a warning when the page hasn't finished loading in time.
     */
    private fun setupTimeoutLogger(webView: WebView, url: String) {
        // Only ShpWebView exposes isPageFinished, so other web views get no timeout check. If a
        // job is already armed, the first start of a redirect chain keeps its timer.
        if (webView !is ShpWebView) return

        if (loadingTimeOutJob != null) return

        //  start loading timeout logger
        loadingTimeOutJob = lifecycleScope.launch {
            delay(WEB_PAGE_LOADING_TIMEOUT)
            if (!isValid()) return@launch

            // The message's "10 secs" matches WEB_PAGE_LOADING_TIMEOUT. Changing one means
            // changing the other.
            if (!webView.isPageFinished) {
                ShpSplunkTracker.logEvent(
                    "webView",
                    ShpTelemetryParamsBuilder()
                        .severity("warn")
                        .type("information")
                        .url(url)
                        .message("Webview page wasn't finished after 10 secs").build()
                )
            }
        }
    }

    override fun onCookiesRefreshSuccess(isTokenRefreshed: Boolean) {
        // A cookie refresh that did not refresh the token leaves the page as it is.
        if (isTokenRefreshed) {
            lifecycleScope.launch {
                lifecycle.withStarted {
                    signInHandler()
                }
            }
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        // These listeners are registered once per fragment and removed in onDestroy. Moving either
        // call would unbalance the pair.
        ShpAccountManager.instance.addAccountStatusListener(this)
        ShpAccountManager.instance.addCookiesRefreshListener(this)
        val cookieManager = CookieManager.getInstance()
        // The whitelist is built once from config when the fragment is created, so config changes
        // after that don't reach this instance.
        val webWhitelist = ShpWebWhitelist.create(
            ShpConfigManager.getWebViewWhiteListHosts(),
            ShpConfigManager.getWebViewWhiteListPaths(),
            ShpConfigManager.getWebViewWhiteListUrls()
        )
        webEventHelper = ShpWebEventHelper(cookieManager, webWhitelist)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ShpFragmentWebpageBinding.inflate(inflater, container, false)
        // Routes the web view's callbacks to this fragment. onDestroyView detaches it again before
        // the binding is dropped.
        binding.webpage.setOnECWebViewEventListener(this)

        // Prepares the offline message in advance. showWebPage reveals it when no network is
        // available.
        binding.includeNoResultView.noResultImg.setImageResource(R.drawable.shp_ic_warning)
        binding.includeNoResultView.noResultText.setText(R.string.shp_error_hint_no_internet)

        return binding.root
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty bundle makes showWebPage find no raw HTML and fall back to url.
        val args = arguments ?: Bundle()

        val webView = webView ?: return

        val prevState = webViewState
        // restoreState returns null on failure. A fresh load happens only when nothing was saved
        // or the restore fails, so returning to the page keeps its history.
        if (prevState == null || webView.restoreState(prevState) == null) {
            showWebPage(args, shouldClearHistory)
        }

        if (enableZoom) {
            with(webView.settings) {
                setBuiltInZoomControls(true) // enable built-in zoom
                setDisplayZoomControls(false) // hide zoom controls
                loadWithOverviewMode = true
                useWideViewPort = true
            }
            // The initial scale of 100 means 100 percent, so zoomable pages start unscaled.
            webView.setInitialScale(100)
        }
        // The pull-to-refresh listener is attached only when enableRefreshBehavior is true.
        binding.refreshLayout.setOnRefreshListener(if (enableRefreshBehavior()) this else null)
        // Returning true means the child can still scroll up, which blocks the refresh gesture. So
        // a swipe refreshes only when refresh is enabled and the page is scrolled to its top.
        binding.refreshLayout.setOnChildScrollUpCallback { _, _ -> !enableRefreshBehavior() || webView.scrollY > 0 }

        val activity = requireActivity()
        // TapPay JavaScript interface
        TapPayUtils.addTapPayInterface(activity, webView)

        webView.addAnalyticsWebInterface()
    }

    override fun onDestroy() {
        ShpAccountManager.instance.removeAccountStatusListener(this)
        ShpAccountManager.instance.removeCookiesRefreshListener(this)
        // Cancels any pending timeout job so it can't log after the fragment is gone.
        clearTimeoutLogger()

        webViewState?.clear()
        webViewState = null

        super.onDestroy()
    }

    override fun onDestroyView() {
        val viewState = Bundle()
        // State must be saved before the web view is destroyed below. Otherwise onViewCreated
        // would have nothing to restore.
        webView?.saveState(viewState)
        webViewState = viewState

        binding.ecLoadingViewLayout.loadingView.visibility = INVISIBLE
        binding.refreshLayout.setOnRefreshListener(null)
        binding.refreshLayout.setOnChildScrollUpCallback(null)

        val webView = webView
        if (webView != null) {
            // Loads an empty page and then detaches the listener, so callbacks from the dying web
            // view no longer reach this fragment after _binding becomes null.
            webView.loadData("", "text/html", "utf-8")
            webView.setOnECWebViewEventListener(null)
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }
        // From here on, binding throws and webView returns null until onCreateView runs again.
        _binding = null

        super.onDestroyView()
    }

    /**
     * Whether the fragment with the webpage header can be refreshed
     */
    open fun enableRefreshBehavior(): Boolean {
        // Subclasses return true to enable pull-to-refresh.
        return false
    }

    /**
     * Show web page content
     *
     * @param args Bundle arguments
     * @param clearHistory Whether to clear the history once the page has finished loading.
     */
    private fun showWebPage(args: Bundle?, clearHistory: Boolean = shouldClearHistory) {
        // Reads raw HTML from "plain_html_raw_data". newInstance never sets that key, so its
        // fragments always load url.
        val rawData = args?.getString("plain_html_raw_data")
        showWebPage(rawData, clearHistory)
    }

    /**
     * Show web page content
     *
     * @param htmlContent The raw data in HTML format
     */
    protected fun showWebPage(htmlContent: String?, clearHistory: Boolean = shouldClearHistory) {
        // When offline, the no-result view is shown and nothing is loaded or retried here.
        if (!ShpNetworkUtils.isNetworkAvailable()) {
            binding.ecLoadingViewLayout.loadingView.visibility = INVISIBLE
            binding.includeNoResultView.noResultView.visibility = VISIBLE
            return
        }

        // Stored for onPageFinished, which applies it after the load completes.
        shouldClearHistory = clearHistory

        val url = url
        // Non-empty raw HTML takes priority over the URL. url is passed along with it and may be
        // null.
        if (htmlContent?.isNotEmpty() == true) {
            webView?.loadHtmlData(url, htmlContent)
        } else if (url?.isNotEmpty() == true) {
            // Check whether the app needs to inject the mdysd cookie or not
            if (ShpUriUtils.needInjectMdysdCookie(url)) {
                // If the user isn't logged in, loading is deferred. mdysdUrl is loaded only after
                // a successful login, and the method returns without loading anything now.
                val mdysdUrl = ShpUriUtils.handleInjectMdysdCookieUrl(url)
                if (!ShpAccountManager.instance.isLogin()) {
                    val activity = activity ?: return
                    ShpAccountManager.instance.askUserLogin(
                        activity,
                        object : ECSuperAccountStatusListener {
                            override fun onLoggedIn() {
                                webView?.loadWebPage(mdysdUrl)
                            }
                        }
                    )
                    return
                }
            }

            // The check is a plain substring test. For example, "…/p?a=b" becomes
            // "…/p?a=b&isApp=1", while any URL already containing "isApp=1" anywhere is loaded
            // unchanged.
            if (needIsAppParameter && !url.contains(APP_FLAG)) {
                val u = url.toUri().buildUpon().appendQueryParameter("isApp", "1").build()
                webView?.loadWebPage(u.toString())
            } else {
                webView?.loadWebPage(url)
            }
        }
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        super<OnWebViewEventListener>.onScaleChanged(view, oldScale, newScale)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Show the progressBarHorizontal instead of progressBar
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            binding.progressBarHorizontal.progress = newProgress
            binding.progressBarHorizontal.visibility = if (newProgress < 100) VISIBLE else GONE
        }
    }

    override fun onReceivedTitle(title: String) {
        // Titles are ignored unless auto-sync was requested.
        if (isAutoTitleSync) {
            toolbarTitle = title
        }
    }

    @CallSuper
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returns true when this method handled the URL itself by loading, launching or deep
        // linking, and false to let loading continue.
        val isFastEvent = fastEventDetector.isFastEvent()
        // prevent redirection when fast event occurs
        if (isFastEvent && url == redirectedUrl) {
            return true
        }
        // Updated before validation, so even URLs that fail checkUrl become the comparison target.
        redirectedUrl = url

        val checkedUrl = ShpUriUtils.checkUrl(url, TAG)
        // An empty result from checkUrl lets the web view go on with its own load.
        if (checkedUrl.isEmpty()) return false

        // Without an activity, the URL is consumed and nothing happens.
        if (getActivity() == null) return true

        // Any host other than ECShoppingActivity sends every URL to an external web client.
        val shoppingActivity = getActivity() as? ECShoppingActivity ?: return ShpAppLauncher.launchExternalWebClient(
            fragment = this,
            url = checkedUrl
        )

        val helperResult = webEventHelper.shouldOverrideUrlLoading(
            url = checkedUrl,
            initialUrl = webView?.initialPageUrl,
            currentUrl = webView?.url
        )

        when (helperResult) {
            is ShpWebEventHelperResult.InvalidUrl -> return false
            is ShpWebEventHelperResult.ContinueLoading -> {
                // Shows the loading view and hides the web view. toggleLoadingUI(false) in
                // onPageFinished reverses this.
                binding.ecLoadingViewLayout.loadingView.visibility = VISIBLE
                webView?.visibility = GONE
                return false
            }
            is ShpWebEventHelperResult.CallTelephone -> {
                // The dialer is opened only if some app can handle it. Otherwise false lets the
                // web view try the URL itself.
                if (ShpAppLauncher.hasActivityHandleDialer(ECSuperEnvironment.context)) {
                    ShpAppLauncher.launchDialerWithPhoneUrl(
                        fragment = this,
                        phoneUrl = checkedUrl
                    )
                    return true
                }
                return false
            }
            is ShpWebEventHelperResult.Redirect -> {
                webView?.loadWebPage(helperResult.url)
                // The redirect target becomes redirectedUrl, so a fast repeat of that target is
                // dropped.
                redirectedUrl = helperResult.url
                return true
            }
            is ShpWebEventHelperResult.RedirectLoginRequired -> {
                // Without a login, the target is loaded only from onLoggedIn. If the user doesn't
                // log in, nothing loads. The URL is treated as handled either way.
                if (ShpAccountManager.instance.isLogin()) {
                    webView?.loadWebPage(helperResult.url)
                } else {
                    ShpAccountManager.instance.askUserLogin(shoppingActivity, object : ECSuperAccountStatusListener {
                        override fun onLoggedIn() {
                            webView?.loadWebPage(helperResult.url)
                        }
                    })
                }

                redirectedUrl = helperResult.url
                return true
            }
            is ShpWebEventHelperResult.LoginUrl -> {
                ShpAccountManager.instance.forceUserLogin(shoppingActivity)
                return true
            }
            is ShpWebEventHelperResult.LogoutUrl -> {
                ShpAccountManager.instance.switchAccount(shoppingActivity)
                return true
            }
            is ShpWebEventHelperResult.Share -> {
                ShpShareManager.shareToGeneric(
                    context = requireContext(),
                    caption = helperResult.link
                )
                return true
            }
            is ShpWebEventHelperResult.InternalUrl -> {
                // Pop this page when it was opened without an original URL
                if (view.originalUrl == null) {
                    // Pops this page when the web view has no original URL, before the deep link
                    // runs.
                    findNavigationController()?.popFragment()
                }
                val isDeepLinkMode = this.isDeepLinkMode
                // The deep link's result decides whether the URL counts as handled.
                return runDeepLink(checkedUrl, isDeepLinkMode = isDeepLinkMode, isFromWebView = true)
            }
            is ShpWebEventHelperResult.OpenExternalBrowser -> {
                return ShpAppLauncher.launchExternalWebClient(
                    fragment = this,
                    url = checkedUrl
                )
            }
        }

        // Reached only when helperResult matches none of the branches above. Debug and dogfood
        // builds crash, while other builds log the case and let loading continue.
        if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            throw ClassCastException("Forget to handle ${helperResult.javaClass.simpleName} type")
        } else {
            ShpSplunkTracker.logWebError("shouldOverrideUrlLoading", "Forget to handle ${helperResult.javaClass.simpleName} type")
        }
        return false
    }

    fun reload() {
        val webView = webView ?: return
        // Falls back to the initial URL when nothing is loaded yet, and does nothing if neither
        // exists.
        val url = webView.url ?: webView.initialPageUrl ?: return

        // The view lifecycle scope cancels the job when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception from the cookie refresh or the load is caught and dropped. The steps
            // after the failing call then don't run, so the loading UI is not turned on.
            runCatching {
                // call cookie refresh api before reload
                ShpAccountManager.instance.refreshWebViewCookies(url)
                webView.loadUrl(url)

                // show loading UI after invoking loadUrl()
                toggleLoadingUI(true)
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        // Stops the timeout job and lets the next onPageStarted arm a new one.
        clearTimeoutLogger()
        if (shouldClearHistory) {
            view.clearHistory()
        }

        if (webPageTitle.isNullOrEmpty()) {
            val tempTitle = view.title
            // An empty title, or one that starts with "http" (a URL shown as the title), is
            // replaced by the app name.
            val title = if (tempTitle.isNullOrEmpty() || tempTitle.startsWith("http")) {
                getString(R.string.shp_app_name)
            } else {
                tempTitle
            }
            toolbarTitle = title ?: ""
        }

        // Screen tracking runs only for ShpWebView pages.
        if (view !is ShpWebView) return
        // Each check is a prefix match, and they are independent, so one URL can trigger more than
        // one log.
        if (url.startsWith(ShpEndpointManager.orderDetailShoppingUrl)
            || url.startsWith(ShpEndpointManager.orderDetailStoreUrl)) {
            viewModel.tracker.logScreenForOrderDetail()
        }
        if (url.startsWith(ShpEndpointManager.orderCancelUrl)) {
            viewModel.tracker.logScreenForOrderCancel()
        }
        if (url.startsWith(ShpEndpointManager.orderChangeUrl)) {
            viewModel.tracker.logScreenForOrderChange()
        }
        if (url.startsWith(ShpEndpointManager.orderReturnUrl)) {
            viewModel.tracker.logScreenForOrderReturn()
        }
        if (url.startsWith(ShpEndpointManager.orderSurveyUrl)) {
            viewModel.tracker.logScreenForOrderSurvey()
        }
        if (url.startsWith(ShpEndpointManager.orderInvoiceUrl)) {
            viewModel.tracker.logScreenForOrderInvoice()
        }
        var path = ""
        val uri = url.toUri()
        // A URL without a path yields an empty string, which matches none of the path checks.
        path = uri.path ?: ""
        sendShoppingCartLogScreenEvents(path)
        if (path.equals("/viewstate/promotion", true)) {
            viewModel.tracker.logScreenForSurpriseBox(url)
        }
        if (path.equals("/coupons/brand", true)) {
            val uidBD = uri.getQueryParameter("bdid")
            // The BD coupon screen is logged only when a non-empty bdid parameter is present.
            if (!uidBD.isNullOrEmpty()) {
                viewModel.tracker.logScreenForBdCoupon()
            }
        }
        sendStorePromotionLogScreenEvents(path)

        // An onsale page that reports itself unfinished is reloaded. The return keeps the loading
        // UI up. After RELOAD_THRESHOLD reloads (three), later loads fall through and show the
        // page.
        if (path.contains("activity/onsale") && !view.isPageFinished) {
            if (reloadMIPCounter < RELOAD_THRESHOLD) {
                reload()
                reloadMIPCounter++
                return
            }
        }
        toggleLoadingUI(false)
    }

    private fun clearTimeoutLogger() {
        // Cancelling and clearing the job lets setupTimeoutLogger arm a fresh one.
        loadingTimeOutJob?.cancel()
        loadingTimeOutJob = null
    }

    private fun sendShoppingCartLogScreenEvents(path: String) {
        if (path.equals("/checkout/preview", true)) {
            ShpSmartRatingManager.setCheckoutStart()
        }

        if (path.equals("/checkout/payment", true)) {
            ShpSmartRatingManager.setCheckoutStart()
            viewModel.tracker.logShoppingCheckoutStep2()
        }

        if (path.equals("/checkout/payok", true)) {
            ShpSmartRatingManager.setCheckoutComplete()
            viewModel.tracker.logShoppingCheckoutStep3()
        }

        if (path.equals("/mcart/payment", true)) {
            ShpSmartRatingManager.setCheckoutStart()
            viewModel.tracker.logStoreCheckoutStep2()
        }

        if (path.equals("/mcart/payok", true)) {
            ShpSmartRatingManager.setCheckoutComplete()
            viewModel.tracker.logStoreCheckoutStep3()
        }
    }

    private fun sendStorePromotionLogScreenEvents(path: String) {
        // store shoppingPromo webpage
        val promoRegex = Pattern.compile("ystore/(\\w+)/promoCode")
        val promoMatcher = promoRegex.matcher(path)
        if (promoMatcher.find()) {
            // In promoRegex, in ystore/{{storeId}}/promoCode
            viewModel.tracker.logScreenForStorePromotion(promoMatcher.group(1))
        }
        val pointPromoRegex = Pattern.compile("ystore/(\\w+)/pointPromo")
        val pointPromoMatcher = pointPromoRegex.matcher(path)
        if (pointPromoMatcher.find()) {
            // In pointPromoRegex, in ystore/{{storeId}}/pointPromo
            viewModel.tracker.logScreenForStorePromotion(pointPromoMatcher.group(1))
        }
        // store priceDiscount webpage
        val priceDiscountRegex = Pattern.compile("^/ystore/(\\w+)/pricePromo")
        val priceDiscountMatcher = priceDiscountRegex.matcher(path)
        if (priceDiscountMatcher.find()) {
            // In priceDiscountRegex, in /^\/ystore\/(\w+)\/pricePromo/
            viewModel.tracker.logScreenForStorePromotion(priceDiscountMatcher.group(1))
        }
        // alliance priceDiscount webpage
        if (path.equals("/alliance/pricePromo", true)) {
            // No store segment in this path
            viewModel.tracker.logScreenForStorePromotion()
        }
        if (path.equals("/coupons/askEcoupon", true)) {
            viewModel.tracker.logScreenForStorePromotion()
        }
    }

    @CallSuper
    override fun onRefresh() {
        // Stops the spinner at once. reload then shows the loading UI instead.
        binding.refreshLayout.isRefreshing = false
        reload()
    }

    override fun onLoadResource(view: WebView, url: String) {
        super<OnWebViewEventListener>.onLoadResource(view, url)
    }

    override fun onReload() {
        // Hides the web view while the page reloads.
        toggleLoadingUI(true)
    }

    override fun onSetToolbarTitle(title: String?) {
        // Null titles and titles starting with "data:text/html", as reported for pages loaded from
        // raw HTML, are ignored, so the previous webPageTitle is kept.
        if (title != null && !title.startsWith("data:text/html")) {
            webPageTitle = title
            super.onSetToolbarTitle(title)
        }
    }

    override fun onLogEvent(evtName: String?, lnkName: String?, lnkPos: String?) {
        viewModel.tracker.logEvent(evtName, lnkName, lnkPos)
    }

    /**
     * triggerFrom is not used, and every request logs the same screen.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        // Returning false means no file is picked and the stored callback is left unchanged.
        if (!shouldSupportFileChooser) {
            ShpViewUtils.showFujiToast(
                R.string.shp_unbale_to_upload_file,
                1
            )
            return false
        }

        // Kept until the picker result arrives in mediaPickerLauncher.
        this.valueCallbackUris = filePathCallback

        //Open image gallery
        mediaPickerLauncher.launch(
            PickVisualMediaRequest()
        )
        return true
    }

    /**
     * Turning on only hides the web view. The loading view is made visible elsewhere, in
     * ContinueLoading. Turning off touches binding, so it requires a live view.
     */
    private fun toggleLoadingUI(isTurnOn: Boolean) {
        if (isTurnOn) {
            webView?.visibility = INVISIBLE
        } else {
            binding.ecLoadingViewLayout.loadingView.visibility = INVISIBLE
            webView?.visibility = VISIBLE
            webView?.requestFocus()
        }
    }

    private fun isInternalWebPathException(path: String?): Boolean {
        // True when the path is non-empty and contains any entry of EXTERNAL_WEB_PATH as a
        // substring.
        return !path.isNullOrEmpty() && EXTERNAL_WEB_PATH.any {
            path.contains(it)
        }
    }

    private fun processOnDoneRedirectUrl(doneUrl: String, action: (String) -> Unit): Boolean {
        // Returns false when the URL fails checkUrl or has no non-empty ".done" parameter.
        // Otherwise it passes the decoded ".done" value to action and returns true.
        val rawUrl = ShpUriUtils.checkUrl(doneUrl, TAG)
        if (rawUrl.isEmpty()) return false

        val redirectOnDoneUrl = Uri.parse(rawUrl).getQueryParameter(".done")

        if (!redirectOnDoneUrl.isNullOrEmpty()) {
            action(redirectOnDoneUrl)
            return true
        }

        return false
    }

    /**
     * The setter forwards to the base class, but the getter reads webPageTitle, not the value last
     * passed to the setter.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = webPageTitle ?: ""

    companion object {
        private const val TAG = "ShpWebPageFragment"
        /**
         * The maximum number of automatic onsale reloads per fragment instance.
         */
        private const val RELOAD_THRESHOLD = 3
        /**
         * Matched as a substring of the whole URL in showWebPage.
         */
        private const val APP_FLAG = "isApp=1"

        private val EXTERNAL_WEB_PATH = arrayOf(
            "help/helper.asp",
            "usertool/qrycrm.asp",
            "usertool/qryprocess02.asp"
        )

        /**
         * Time after which an unfinished page load is logged as a warning.
         */
        private val WEB_PAGE_LOADING_TIMEOUT = TimeUnit.SECONDS.toMillis(10)

        /**
         * Always enables zoom and leaves need_is_app_parameter at its default of true. title,
         * autoTitleSync and the tab-bar flag are set on the instance, not in the arguments. A
         * non-null title stops onPageFinished from replacing the toolbar title.
         */
        fun newInstance(
            url: String,
            title: String? = null,
            autoTitleSync: Boolean = true,
            progressiveDisplaying: Boolean = true,
            isEnableTabBar: Boolean = true
        ): ShpWebPageFragment {
            return ShpWebPageFragment().apply {
                arguments = bundleOf(
                    "url_link" to url,
                    "progressive_displaying" to progressiveDisplaying,
                    "enable_zoom" to true // always enable zoom
                )
                this.webPageTitle = title
                this.isAutoTitleSync = autoTitleSync
                setIsShowTabBar(isEnableTabBar)
            }
        }
    }
}
