/*
 * Hosts a WebView that shows price-comparison web pages and routes some of their links to native
 * screens. onViewCreated reads the arguments, configures the WebView and hands it to the tracking
 * delegate; loading starts only when that delegate's completion callback runs onWebViewReady on
 * the UI thread. Each navigation passes through shouldOverrideUrlLoadingImpl: partner deep links
 * go to the EventListener, the terms page is redirected, the listener may claim any other URL, and
 * non-http schemes are blocked. When the auto-cleared WebView is torn down, its back stack up to
 * the current entry is copied into historyUrls. onWebViewReady and onBackPressed then pop from
 * that list to restore pages after the view is recreated.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentWebpageBinding
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink.MNCPartnerDeepLink
import com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink.MNCPartnerDeepLinkParser
import com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink.MNCPartnerDeepLinkType
import com.yahoo.mobile.client.android.monocle.pricecomparison.deeplink.PriceCompareUrlParser
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData
import com.yahoo.mobile.client.android.monocle.theme.isDarkMode
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.android.monocle.tracking.TrackEventName
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.NetworkUtils

/**
 * The Fragment for PCC page.
 */
class MNCPriceCompareWebPageFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        private const val TAG = "MNCPriceCompareWebPage"

        private const val ARG_URL = "url"
        private const val ARG_ENABLE_ZOOM = "enable_zoom"

        /**
         * The URL and zoom flag travel in the arguments bundle and are read back in onViewCreated.
         * The URL is loaded once and then dropped, so restored history takes over from then on.
         */
        fun newInstance(url: String, enableZoom: Boolean = true): MNCPriceCompareWebPageFragment {
            val args = Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_ENABLE_ZOOM, enableZoom)
            }

            return MNCPriceCompareWebPageFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * A callback to be invoked by [MNCPriceCompareWebPageFragment].
     */
    interface EventListener {
        /**
         * Called from onPageFinished with true only when a fully loaded page is the home page, and
         * with false for every other page.
         */
        fun showSearchView(show: Boolean)
        /**
         * Reached through openDeepLink when a parsed partner deep link of type SearchResult
         * carries condition data.
         */
        fun showPriceComparePage(conditionData: MNCPartnerSearchConditionData)
        /**
         * Reached through openDeepLink for a SimilarProduct deep link that carries condition data.
         */
        fun showPriceCompareSimilarProductsPage(conditionData: MNCPartnerSearchConditionData)
        /**
         * Reached through openDeepLink for a Chart deep link that carries condition data.
         */
        fun showPriceCompareChartPage(conditionData: MNCPartnerSearchConditionData)
        /**
         * Takes priority over every other deep link type: any parsed link with a product opens the
         * product page.
         */
        fun showProductItemPage(product: MNCProduct)

        /**
         * @return true if this application want to override the page url loading, else false.
         */
        fun shouldOverrideUrlLoading(view: WebView?, url: String, isSupportedUrl: Boolean): Boolean
    }

    /**
     * Title last pushed to the activity. While it is non-null, onPageFinished keeps it and ignores
     * the page's own title, so only a null value lets the page's title through.
     */
    private var title: String? = null
    /**
     * Initial URL from the arguments. onWebViewReady sets it to null after loading it, so it is
     * loaded at most once.
     */
    private var url: String? = null
    private val binding by viewBinding(YmncFragmentWebpageBinding::bind)
    /**
     * The clear callback snapshots the back/forward list before destroy(), because the history
     * must still be readable when it is copied into historyUrls.
     */
    private var webView by autoClearedNullable<WebView>({
        onDestroyWebView(it)
        it.destroy()
    })
    /**
     * Clearing the layout detaches this fragment as its refresh listener.
     */
    private var swipeRefreshLayout by autoClearedNullable<SwipeRefreshLayout>({
        it.setOnRefreshListener(null)
    })
    private var enableZoom = true
    private var eventListener: EventListener? = null
    /**
     * Never reset, so at most one screen view is sent per fragment instance, for the first
     * matching page that starts.
     */
    private var isScreenViewLogged = false
    /**
     * Restorable page stack with the newest entry last. It is filled by onDestroyWebView and
     * popped by onWebViewReady and onBackPressed.
     */
    private val historyUrls = mutableListOf<String>()
    /**
     * Registered in onViewCreated and removed in onDestroyView, so a profile change reloads the
     * current page only while the view exists.
     */
    private val onUserProfileChanged = Observer<MonocleEnvironment.UserProfile> {
        // reload page
        reload()
    }

    /**
     * Checks the URL against the four known page types in order and returns the first match's
     * string resource. Any other page yields null, which lets onPageFinished fall back to the
     * document's own title.
     */
    private fun getPageTitle(url: String): String? {
        val uri = Uri.parse(url)

        return when {
            PriceCompareUrlParser.isHomePage(uri) -> {
                string(R.string.ymnc_web_title_price_compare_home)
            }
            PriceCompareUrlParser.isCategoryPage(uri) -> {
                string(R.string.ymnc_web_title_price_compare_category)
            }
            PriceCompareUrlParser.isMyCouponPage(uri) -> {
                string(R.string.ymnc_web_title_price_compare_my_coupon_item)
            }
            PriceCompareUrlParser.isRecommendPage(uri) -> {
                string(R.string.ymnc_web_title_price_compare_recommend)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Initialize [WebView] functions here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(webView: WebView) {
        // Remote inspection of web contents is turned on only in non-release builds.
        if (!MNCConfigManager.isRelease) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView.settings.apply {
            userAgentString = NetworkUtils.appendAppUserAgent(userAgentString)
            javaScriptEnabled = true
            domStorageEnabled = false
            defaultTextEncodingName = "utf-8" // use UTF-8 encoding by default
            setSupportZoom(enableZoom)
            // Wide viewport and overview mode are set only with zoom on, so zoomable pages open
            // scaled to fit the screen width.
            if (enableZoom) {
                builtInZoomControls = true
                displayZoomControls = false // hide the on-screen zoom controls by default
                loadWithOverviewMode = true
                useWideViewPort = true
            }
        }

        // Force-dark settings are touched only when the app enables dark mode. Otherwise the
        // WebView keeps its defaults.
        if (MonocleEnvironment.appProperty.isEnableDarkMode) {
            setForceDarkIfNeeded(webView)
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (url == null) {
                    return
                }

                // Only URLs that parse and have a path reach logScreenView.
                val uri = Uri.parse(url) ?: return
                uri.path ?: return

                logScreenView(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (url == null) {
                    return
                }

                // Acts only once the load reports 100 percent progress, so the search view and
                // title are updated for fully loaded pages.
                if (view?.progress == 100) {
                    // if there is no text on this web page, we need to manually set the title
                    val uri = Uri.parse(url) ?: return
                    uri.path ?: return
                    when {
                        PriceCompareUrlParser.isHomePage(uri) -> {
                            // Clearing history on the home page makes it the root: the WebView's
                            // canGoBack stays false from here, and onBackPressed relies only on
                            // historyUrls.
                            view.clearHistory()
                            eventListener?.showSearchView(true)
                        }
                        else -> {
                            eventListener?.showSearchView(false)
                        }
                    }

                    // Example: with the stored title null and a page titled "Deals", "Deals" is
                    // set on the activity and stored. Later pages keep "Deals" until
                    // onWebViewReady assigns a title again.
                    val title = title ?: view.title
                    if (title != this@MNCPriceCompareWebPageFragment.title) {
                        activity?.title = title
                        this@MNCPriceCompareWebPageFragment.title = title
                    }
                }
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Debug builds continue past certificate errors. Every other build cancels the
                // load.
                if (MNCConfigManager.isDebug) {
                    handler?.proceed()
                } else {
                    handler?.cancel()
                }
            }

            // Older overload, taking a bare URL string. A null URL goes to the default behaviour,
            // and any other URL shares the same routing as the request-based overload.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return if (url == null) {
                    super.shouldOverrideUrlLoading(view, url as String?)
                } else {
                    shouldOverrideUrlLoadingImpl(url)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                // The request-based overload turns the request URL into a string and applies the
                // same routing logic.
                val url = request.url.toString()

                return shouldOverrideUrlLoadingImpl(url)
            }

            /** @return true if this application want to override this page loading, else false. */
            private fun shouldOverrideUrlLoadingImpl(url: String): Boolean {
                // step 1: parse price compare deeplink
                val parser = MNCPartnerDeepLinkParser()
                // Every navigation is parsed. When openDeepLink handles the link natively,
                // returning true stops the WebView from loading it.
                val deepLink = parser.parse(url)
                val partnerOpened = openDeepLink(deepLink)
                if (partnerOpened) {
                    // the deeplink has been processed
                    return true
                }

                val uri = Uri.parse(url)
                when {
                    // The terms page is loaded in this WebView from a fixed URL, and the original
                    // navigation is cancelled.
                    PriceCompareUrlParser.isTosPage(uri) -> {
                        // TOS page is redirected to the fixed terms page
                        webView.loadUrl("https://terms.example/tos/")
                        return true
                    }
                }

                // Only links the parser classifies as Web count as supported pages for the
                // listener and for step 3.
                val isSupportedUrl = deepLink.type == MNCPartnerDeepLinkType.Web

                // step 2: check if the url loading has been handled by client
                val partnerOverrideUrlLoading = eventListener?.shouldOverrideUrlLoading(
                    view = webView,
                    url = url,
                    isSupportedUrl = isSupportedUrl
                ) == true
                if (partnerOverrideUrlLoading) {
                    return true
                }

                // step 3: handle the url
                return when {
                    // Returning false lets the WebView itself load supported pages.
                    isSupportedUrl -> {
                        // keep this web page as default web page
                        false
                    }
                    // Blocks schemes that are not http, such as a tel: link, by reporting the URL
                    // as handled so the WebView never tries to load it.
                    url.startsWith("http").not() && url.startsWith("https").not() -> {
                        // block non-http(s) schemes
                        true
                    }
                    else -> {
                        // let the WebView load http(s) urls
                        false
                    }
                }
            }
        }

        // Set the User-Agent manually when sending in web requests
        MonocleEnvironment.config.customUserAgent?.let { ua ->
            webView.settings.userAgentString = ua
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Stops the pull-to-refresh spinner once loading completes, whether the load came
                // from a refresh or not.
                if (newProgress == 100) {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                // Skips title updates once the fragment is detaching or has no activity.
                if (isFragmentValid().not()) {
                    return
                }

                // execute in lifecycle scope to null-safe UI behaviors
                lifecycleScope.launchWhenResumed {
                    // Sets the title only when the activity has none yet, so a title from
                    // getPageTitle, onPageFinished or onResume is not overwritten.
                    if (activity?.title.isNullOrEmpty()) {
                        activity?.title = title
                    }
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // During functional tests the alert is confirmed first. Returning true tells
                // WebView the alert is handled.
                if (MNCConfigManager.getInstance().isFunctionalTest && result != null) {
                    // confirm js alerts automatically during functional tests
                    result.confirm()
                    return true
                }

                // Returning false leaves the alert to the WebView's default handling outside
                // functional tests.
                return false
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Confirm dialogs always use the default WebChromeClient behaviour.
                return super.onJsConfirm(view, url, message, result)
            }
        }
    }

    private fun isFragmentValid(): Boolean {
        // True only while an activity is attached and the fragment is neither being removed nor
        // detached.
        return activity != null && !isRemoving && !isDetached
    }

    private fun logScreenView(url: String) {
        // Once any page type has been logged, no later page logs again.
        if (isScreenViewLogged) {
            return
        }

        val uri = Uri.parse(url)
        // Only the four known page types set the flag. Any other URL leaves it false, so a later
        // matching page can still be logged.
        when {
            PriceCompareUrlParser.isHomePage(uri) -> {
                isScreenViewLogged = true

                // track screen view
                TrackEventName.PriceCompareWebHomeDisplayed.createScreenView(
                    MNCSpaceId.PriceCompareWebHome,
                    MNCSearchConditionData() // an empty search condition data
                ).withSpaceId().withScreenName().send()
            }
            PriceCompareUrlParser.isCategoryPage(uri) -> {
                isScreenViewLogged = true

                // track screen view
                TrackEventName.PriceCompareWebCategoryDisplayed.createScreenView(
                    MNCSpaceId.PriceCompareWebCategory,
                    MNCSearchConditionData() // an empty search condition data
                ).withSpaceId().withScreenName().send()
            }
            PriceCompareUrlParser.isMyCouponPage(uri) -> {
                isScreenViewLogged = true

                // track screen view
                TrackEventName.PriceCompareWebMyCouponDisplayed.createScreenView(
                    MNCSpaceId.PriceCompareWebMyCoupon,
                    MNCSearchConditionData() // an empty search condition data
                ).withSpaceId().withScreenName().send()
            }
            PriceCompareUrlParser.isRecommendPage(uri) -> {
                isScreenViewLogged = true

                // track screen view
                TrackEventName.PriceCompareWebRecommendDisplayed.createScreenView(
                    MNCSpaceId.PriceCompareWebRecommend,
                    MNCSearchConditionData() // an empty search condition data
                ).withSpaceId().withScreenName().send()
            }
        }
    }

    /**
     * record the web called urls, and add them into history for the proper navigation
     */
    private fun onDestroyWebView(webView: WebView) {
        // record the urls for later reference
        historyUrls.clear()
        // Copies entries 0 to currentIndex and drops forward entries. Runs of category pages
        // collapse to their latest entry; for example, [home, catA, catB, item] becomes [home,
        // catB, item].
        val historyList = webView.copyBackForwardList()
        val currentIndex = historyList.currentIndex
        if (currentIndex >= 0) {
            for (i in 0..currentIndex) {
                val url = historyList.getItemAtIndex(i).url
                val lastUrl = historyUrls.lastOrNull() ?: ""

                if (PriceCompareUrlParser.isCategoryPage(Uri.parse(lastUrl)) && PriceCompareUrlParser.isCategoryPage(Uri.parse(url))) {
                    // consecutive Category pages keep only the latest one
                    historyUrls.removeLastOrNull()
                }

                historyUrls.add(url)
            }
        }
    }

    /**
     * Pops only the newest saved entry and loads it. The older entries stay in historyUrls so
     * onBackPressed can walk back through them.
     */
    private fun onWebViewReady() {
        // restore the web page
        val url = historyUrls.removeLastOrNull()
        if (url != null) {
            // restore all web pages
            val title = getPageTitle(url)
            webView?.loadUrl(url)

            // The title is taken from getPageTitle. A null result lets onPageFinished later adopt
            // the page's own title.
            this.title = title
        } else {
            // only load the first web page
            val url = this.url
            if (url != null) {
                title = getPageTitle(url)
                webView?.loadUrl(url)

                // Cleared so a later ready callback does not reload the initial page over
                // navigation that has already happened.
                this.url = null
            }
        }
    }

    /**
     * Returns true when the link maps to a native screen, even when no listener is set, so such
     * URLs never load in the WebView.
     */
    private fun openDeepLink(deepLink: MNCPartnerDeepLink): Boolean {
        val affiliateProduct = deepLink.product
        if (affiliateProduct != null) {
            eventListener?.showProductItemPage(deepLink.product)

            return true
        }

        // Without condition data the link is not a native destination, and routing continues in
        // shouldOverrideUrlLoadingImpl.
        val conditionData = deepLink.conditionData ?: return false

        return when (deepLink.type) {
            MNCPartnerDeepLinkType.SearchResult -> {
                eventListener?.showPriceComparePage(conditionData)

                true
            }
            MNCPartnerDeepLinkType.SimilarProduct -> {
                eventListener?.showPriceCompareSimilarProductsPage(conditionData)

                true
            }
            MNCPartnerDeepLinkType.Chart -> {
                eventListener?.showPriceCompareChartPage(conditionData)

                true
            }
            else -> {
                false
            }
        }
    }

    @SuppressLint("RequiresFeature")
    private fun setForceDarkIfNeeded(webView: WebView) {
        // Check if feature FORCE_DARK is supported
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Set force dark mode if dark mode is enabled
            val context = webView.context
            // The WebView's context decides dark mode, so the web content follows the theme of the
            // hosting screen.
            val isDarkMode = context.isDarkMode()
            val settings = webView.settings
            if (isDarkMode) {
                // With the web-theme-darkening-only strategy, pages are darkened only through
                // their own dark theme, not by automatic colour inversion.
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
                // Check FORCE_DARK_STRATEGY if applicable
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(
                        settings,
                        WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                    )
                }
            } else {
                // Forced dark is explicitly turned off in light mode rather than left at the
                // WebView default.
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
    }

    /**
     * Returns true when the back press was consumed. Saved historyUrls entries are used first,
     * then the WebView's own back stack with category pages skipped; false lets the host handle
     * the back press.
     */
    fun onBackPressed(): Boolean {
        val webView = webView ?: return false

        val historyUrl = historyUrls.removeLastOrNull()
        if (historyUrl != null) {
            webView.loadUrl(historyUrl)
            return true
        }

        if (webView.canGoBack()) {
            val historyList = webView.copyBackForwardList()
            val currentUrl = historyList.currentItem?.url
            val uri = if (currentUrl != null) {
                Uri.parse(currentUrl)
            } else {
                null
            }
            if (uri != null && PriceCompareUrlParser.isCategoryPage(uri)) {
                // Walks back from the previous entry past consecutive category pages, stopping at
                // index 0. For example, [home, catA, catB(current)] loads home, while [catA,
                // catB(current)] returns false.
                var i = historyList.currentIndex - 1
                while (i > 0) {
                    val url = historyList.getItemAtIndex(i).url
                    if (PriceCompareUrlParser.isCategoryPage(Uri.parse(url))) {
                        // find the first non-category page, to avoid the exceptional category page redirect
                        i--
                    } else {
                        break
                    }
                }

                val url = historyList.getItemAtIndex(i).url
                return if (PriceCompareUrlParser.isCategoryPage(Uri.parse(url))) {
                    // all previous history urls are category url, nothing to go back
                    false
                } else {
                    // Uses loadUrl instead of goBack, so the target page is added to the stack as
                    // a new entry.
                    webView.loadUrl(url)

                    true
                }
            } else {
                // For pages that are not category pages, back navigation is a normal one-step
                // goBack.
                webView.goBack()

                return true
            }
        }

        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.ymnc_fragment_webpage, container, false)

    override fun onDestroy() {
        // Only runs if the WebView has not already been cleared. Detaching it and removing its
        // children comes before destroy().
        webView?.let { view ->
            // To completely destroy the WebView instance, first detach it from the parent view
            (view.parent as ViewGroup).removeView(view)
            // Remove all views in the WebView hierarchy
            view.removeAllViews()
            // Destroy the WebView
            view.destroy()
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops profile-driven reloads once the view is gone, matching the registration in
        // onViewCreated.
        UserProfileRegistry.removeObserveUserProfile(onUserProfileChanged)
        super.onDestroyView()
    }

    override fun onPause() {
        // Pauses the WebView together with the fragment. onResume resumes it to match.
        webView?.onPause()

        super.onPause()
    }

    override fun onRefresh() {
        // retry loading the page
        reload()
    }

    override fun onResume() {
        super.onResume()

        webView?.onResume()

        // Restores the stored title, which another screen may have replaced while this one was in
        // the background.
        activity?.title = title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Arguments must be read before initWebView, because its zoom settings read
            // enableZoom.
            url = it.getString(ARG_URL, null)
            enableZoom = it.getBoolean(ARG_ENABLE_ZOOM, true)
        }

        // initWebView runs inside also, before the property is assigned. Its clients read the
        // webView property only later, when events fire.
        webView = binding.webView?.also {
            initWebView(it)
        }
        swipeRefreshLayout = binding.swipeRefreshLayout?.apply {
            setOnRefreshListener(this@MNCPriceCompareWebPageFragment)
        }

        webView?.let {
            // register the web view with the tracking delegate, then load the page once it completes
            MonocleEnvironment.config.trackingDelegate.trackWebView(it, object : MonocleEnvironment.IMNCCompletionCallback {
                override fun onCompleted(status: Int) {
                    // move on to next step
                    activity?.runOnUiThread {
                        onWebViewReady()
                    }
                }
            })
        }

        // Observing with this fragment as lifecycle owner ties the observer to it, and
        // onDestroyView also removes it explicitly.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    /**
     * Shared by pull-to-refresh and profile changes. It does nothing while no WebView exists.
     */
    fun reload() {
        webView?.reload()
    }

    /**
     * Passing null turns every listener callback into a no-op. Deep links are still consumed by
     * openDeepLink.
     */
    fun setEventListener(eventListener: EventListener?) {
        this.eventListener = eventListener
    }

}
