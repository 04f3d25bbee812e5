/*
 * Hosts an ECWebView page in a fragment and picks the page kind from the "webPageType" argument,
 * falling back to CommonWebpage. The page is loaded in onViewCreated except in QA builds. Web view
 * callbacks drive the UI: onPageFinished and the "cssReady" JS message hide the loading view,
 * onProgressChanged moves the horizontal bar and ends pull-to-refresh, and URL overrides go
 * through the shared helper, which also toggles loading. On cart and buy-next pages the checkout
 * step, read from the web view's current URL, sets the activity title and the action bar. Reaching
 * step 3 can bring up a rating invite on back, on go-back or when the fragment is hidden. An
 * account listener, added in onAttach and removed in onDetach, reloads or pops some pages after
 * sign-in or sign-out.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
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

import androidx.annotation.CallSuper
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.BundleCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.ECSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.webview.StoShouldOverrideUrlLoadingHelper
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.findActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.FragmentDecorInfo
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier

import java.lang.ref.WeakReference

open class StoWebPageFragment : StoFragment(),
    ECSuperWebViewEventListener,
    ECSwipeRefreshLayout.IPullToRefreshCondition, SwipeRefreshLayout.OnRefreshListener, ECWebView.StoJsCallback {

    companion object {
        private const val TAG = "StoWebPageFragment"
    }

    /**
     * Assigned in onCreate and read by toolbarTitle, onCreateView and onBackPressed, so touching
     * it before onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var pageType: StoWebPageType

    private var progressBar: View? = null
    private var progressBarHorizontal: ProgressBar? = null
    private var swipeRefreshLayout: ECSwipeRefreshLayout? = null
    protected var webView: ECWebView? = null
    protected open var baseTitle = ""
    /**
     * Lazy, so onAttach and onDetach add and remove the same listener instance; the handler holds
     * this fragment only through a weak reference.
     */
    private val accountStatusHandler: AccountStatusHandler by lazy {
        AccountStatusHandler(this)
    }

    /**
     * The activity lambda is evaluated on each use, so the helper always sees the currently
     * attached activity, or null. Loading changes go through toggleLoadingUI, which subclasses may
     * override.
     */
    protected val shouldOverrideUrlLoadingHelper =
        StoShouldOverrideUrlLoadingHelper(TAG, { activity }) { loading -> toggleLoadingUI(loading) }

    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        if (pageType == StoWebPageType.ShoppingCart) {
            displayCheckoutTitleIfRequired()
        }
        return baseTitle
    }

    /**
     * Does nothing until both an activity and a web view URL exist. Steps 2 and 3 set their own
     * title and clear the up indicator. Step 1 or an unmatched URL (-1) falls back to the cart tab
     * title and restores the initial action bar. The shadow is hidden in all three cases.
     */
    private fun displayCheckoutTitleIfRequired() {
        val uri = getWebViewUri(webView)
        val currentActivity = activity
        if (currentActivity != null && uri != null) {
            val checkoutType = getCheckoutStep(uri)

            val activity = requireActivity()
            val actionBarController = activity.findActionBarController()
            when (checkoutType) {
                2 -> {
                    baseTitle = getString(R.string.sto_cart_step_2_title)
                    currentActivity.title = baseTitle
                    actionBarController?.applyChanges { homeAsUpIndicator = null }
                }
                3 -> {
                    baseTitle = getString(R.string.sto_cart_step_3_title)
                    currentActivity.title = baseTitle
                    actionBarController?.applyChanges { homeAsUpIndicator = null }
                }
                else -> {
                    baseTitle = getString(R.string.sto_tab_title_cart)
                    currentActivity.title = baseTitle
                    actionBarController?.restoreInitialState()
                }
            }
            setIsActionBarShadowVisible(false)
            actionBarController?.applyChanges { this@StoWebPageFragment.setIsActionBarShadowVisible(false) }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        StoAccountManager.getInstance().addAccountStatusListener(accountStatusHandler)
    }

    override fun onBackPressed(): Boolean {
        if (isCheckoutPayOkPage(webView)) {
            displaySmartRatingDialogIfRequired()
        }
        // Restore the action bar state that the checkout pages may have changed.
        if (pageType == StoWebPageType.ShoppingCart) {
            requireActivity().findActionBarController()?.restoreInitialState()
        }
        return super.onBackPressed()
    }


    /**
     * Checks run in this order and any one of them stops the dialog: the helper's transactionTime
     * at or above the threshold, the feature disabled, feedback given too recently, or an
     * installed version no newer than the one that gave feedback. If the package lookup fails, the
     * error is logged and the dialog can still be shown.
     */
    private fun displaySmartRatingDialogIfRequired() {
        if (shouldOverrideUrlLoadingHelper.transactionTime >= ECConstants.SMART_RATING_TRANSACTION_THRESHOLD) {
            return
        }

        if (!PreferenceUtils.isSmartRatingEnabled) {
            return
        }
        val currentTimestamp = System.currentTimeMillis()
        val longSuppressionInterval = PreferenceUtils.smartRatingLastFeedbackTimestamp
        // A timestamp of 0 means no feedback was recorded. With feedback at time T, any time up to
        // T plus the interval is suppressed; one millisecond later passes.
        if (longSuppressionInterval > 0 && currentTimestamp - longSuppressionInterval <= ECConstants.SMART_RATING_FEEDBACK_INTERVAL) {
            return
        }

        try {
            val pkgInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            val suppressedAppVersion = PreferenceUtils.smartRatingAppVersionCodeOfFeedback
            // With a stored code of 120, installed code 120 is suppressed and 121 is allowed; a
            // stored code of 0 never suppresses.
            if (suppressedAppVersion > 0 && PackageInfoCompat.getLongVersionCode(pkgInfo) <= suppressedAppVersion) {
                return
            }
        } catch (e: PackageManager.NameNotFoundException) {
            ECSuperFlurryTracker.logHandledException(e)
        }
        if (activity != null) {
            // Checked again because the package lookup above uses requireActivity, while showing
            // needs an attached activity for childFragmentManager.
            StoInviteRatingDialogFragment.newInstance(true).show(childFragmentManager, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        val arguments = arguments
        // A missing value, or one of another type, falls back to CommonWebpage through the safe
        // cast.
        pageType = if (arguments != null) {
            (arguments.getSerializable("webPageType") as? StoWebPageType) ?: StoWebPageType.CommonWebpage
        } else {
            StoWebPageType.CommonWebpage
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.sto_fragment_webpage, container, false)

        swipeRefreshLayout = mView.findViewById(R.id.swipeContainer)
        swipeRefreshLayout?.setPullToRefreshCondition(this)
        swipeRefreshLayout?.setOnRefreshListener(this)

        // Pull-to-refresh is off for these three types. Other types keep it, gated further by
        // isReadyForRefresh.
        if (pageType == StoWebPageType.ProductDetails || pageType == StoWebPageType.CommonWebpage || pageType == StoWebPageType.ShoppingCart) {
            swipeRefreshLayout?.isEnabled = false
        }

        webView = mView.findViewById(R.id.webpage)
        webView?.setEventListener(this)
        webView?.jsCallback = this

        // Replaces the ViewStub with the loading view, which stays visible until
        // toggleLoadingUI(false).
        progressBar = ViewUtils.inflateLoadingView(mView.findViewById<View>(R.id.progressBar) as ViewStub, 0)

        progressBarHorizontal = mView.findViewById(R.id.progressBar_horizontal)
        return mView
    }

    override fun onDestroyView() {
        progressBarHorizontal = null
        progressBar?.visibility = View.VISIBLE
        progressBar = null

        // Unhooks both listeners so the layout stops calling back into this fragment.
        swipeRefreshLayout?.let {

            val currentSwipeRefreshLayout = swipeRefreshLayout
            currentSwipeRefreshLayout?.setPullToRefreshCondition(null)
            currentSwipeRefreshLayout?.setOnRefreshListener(null)
            swipeRefreshLayout = null
        }
        // The event listener is detached before the page is blanked and destroyed, so no callbacks
        // arrive mid-teardown. The field is then cleared so later calls such as onRefresh or
        // getWebViewUri see null.
        webView?.let { webViewCopy ->
            webViewCopy.setEventListener(null)
            webViewCopy.loadData("", "text/html", "utf-8")
            webViewCopy.removeAllViews()
            webViewCopy.destroy()
            webView = null
        }
        super.onDestroyView()
    }

    override fun onDetach() {
        // Pairs with the registration in onAttach.
        StoAccountManager.getInstance().removeAccountStatusListener(accountStatusHandler)
        super.onDetach()
    }

    override fun onGoBack() {
        if (isCheckoutPayOkPage(webView)) {
            displaySmartRatingDialogIfRequired()
        }
        // The loading view comes back while history navigates, and hides again when the next page
        // finishes or posts "cssReady".
        toggleLoadingUI(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the transition to hidden counts, and only while the fragment is at least started.
        if (hidden && isAtLeastStarted() && isCheckoutPayOkPage(webView)) {
            displaySmartRatingDialogIfRequired()
        }
    }

    /**
     * Subclasses must call super so that "cssReady" still hides the loading view.
     */
    @CallSuper
    override fun onJsMessage(url: String, message: String) {
        if (message == "cssReady") {
            toggleLoadingUI(false)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        // The payment-fail screen is logged only when the finished URL equals the confirmation
        // page address, ignoring case.
        if (!url.equals("http://emap.pcsc.com.tw/mobilemap/Map.aspx", ignoreCase = true)
            && url.equals("https://m.pay.shop.example/confirm.php", ignoreCase = true)) {
            YI13NTracker.logScreen(YI13NTracker.SCREENNAME_PAYMENT_FAIL_WEB, ECScreenParams())
        }

        if (pageType == StoWebPageType.ShoppingCart || pageType == StoWebPageType.BuyNext) {
            displayCheckoutTitleIfRequired()
        }

        // Clears the web view's back/forward list, so back navigation inside it cannot return to
        // pages loaded before this one.
        if (StoEndpointManager.isCvsManagePage(Uri.parse(url))) {
            view.clearHistory()
        }
        // Hiding the loading view also ends the checkout timed events for steps 2 and 3.
        toggleLoadingUI(false)
        logSplunkForPurchase()
    }

    /**
     * storeId comes from the arguments and may be null. Step 3 logs a purchase and
     * step-3-but-failed logs "checkout_fail". The two checks are independent, so both fire if both
     * matchers accept the same URI.
     */
    private fun logSplunkForPurchase() {
        val uri = getWebViewUri(webView)
        if (uri != null) {
            val storeId = arguments?.getString("storeId", null)
            if (StoEndpointManager.isCheckoutStep3(uri)) {
                OrderTracker.logPurchase(storeId)
            }
            if (StoEndpointManager.isCheckoutStep3ButFailed(uri)) {
                SplunkTracker.logPurchaseEvent(storeId, null, null, "checkout_fail")
            }

        }
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        val progressBar = progressBarHorizontal
        // The horizontal bar is only updated in debug or dogfood builds, and stays visible while
        // progress is under 100.
        if (progressBar != null && ECSuperEnvironment.buildType.isDebugOrDogfood()) {
            progressBar.progress = newProgress
            progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
        val sr = swipeRefreshLayout
        // Full progress ends a refresh that onRefresh started.
        if (sr != null && newProgress == 100) {
            sr.isRefreshing = false
        }
    }

    /**
     * Returns true on both branches, so the error is always treated as handled here. In
     * pre-production mode the load proceeds. Otherwise it is cancelled, and for a non-blank URL
     * the error is logged as "serious", with a dialog offering to open the URL through
     * ACTION_VIEW, or as "warning". A blank URL logs nothing.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?): Boolean {
        if (PreferenceUtils.isEnablePreProductionMobileWeb) {
            // SSL errors are ignored when the pre-production web is enabled.
            handler?.proceed()
            return true
        } else {
            handler?.cancel()
            val url = view.url
            if (!url.isNullOrBlank()) {
                val uri = Uri.parse(url)
                val host = uri.host
                val originalUserAgent = view.settings.userAgentString
                // The error's string form is scanned for an embedded https URL; see
                // isStoreSSLError.
                if (isStoreSSLError(host, error.toString())) {
                    StoAlertDialogBuilder(requireContext()).setMessage(R.string.sto_checkout_external_dialog_title)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            requireActivity().startActivity(intent)
                        }.show()
                    SplunkTracker.logWebViewSSLWithError(
                        "ssl_error",
                        url,
                        error.toString(),
                        "serious",
                        originalUserAgent
                    )
                } else {
                    SplunkTracker.logWebViewSSLWithError("ssl_error", url, error.toString(), "warning", originalUserAgent)
                }
            }
            return true
        }
    }


    /**
     * A step-3 URL counts as the pay-OK page; a null web view or URL gives false.
     */
    private fun isCheckoutPayOkPage(view: WebView?): Boolean {
        val url = getWebViewUri(view) ?: return false
        return StoEndpointManager.isCheckoutStep3(url)
    }

    private fun getCheckoutStep(uri: Uri): Int {
        // The first matching step wins, so a URI accepted by several matchers reports the lowest
        // step.
        return when {
            StoEndpointManager.isCheckoutStep1(uri) -> 1
            StoEndpointManager.isCheckoutStep2(uri)  -> 2
            StoEndpointManager.isCheckoutStep3(uri)  -> 3
            else                                         -> -1
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onApplyWindowInsets(view)

        val webPageType = pageType
        // The page content is not loaded in QA builds.
        if (ECSuperEnvironment.buildType.isNotQa()) {
            showWebPage(arguments, webPageType)
            // Reading toolbarTitle may refresh baseTitle for cart pages before it is pushed to the
            // activity title.
            updateToolbarTitle(toolbarTitle)
        }
    }

    /**
     * Hiding also returns focus to the web view and ends the checkout timed events.
     */
    protected open fun toggleLoadingUI(isLoading: Boolean) {
        if (isLoading) {
            progressBar?.visibility = View.VISIBLE
        } else {
            progressBar?.visibility = View.GONE
            webView?.requestFocus()
            endLogFlurryTime()
        }
    }

    override fun onRefresh() {
        // The refreshing indicator is cleared when progress reaches 100 in onProgressChanged.
        webView?.reload()
    }

    private fun getWebViewUri(webView: WebView?): Uri? {
        // Null when there is no web view or it has no URL yet.
        val currentUrl = webView?.url
        val url = currentUrl?.let {
            Uri.parse(it)
        }
        return url
    }


    /**
     * Refresh is allowed only when the web view is scrolled to the top, with scrollY below 1.
     */
    override fun isReadyForRefresh(): Boolean = if (webView != null) {
            webView?.let {
                webView: WebView ->
                webView.scrollY < 1
            } ?: false
        } else {
            false
        }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return shouldOverrideUrlLoadingHelper.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Loads the page described by [bundle] and [type] into the web view.
     *
     * @param bundle see [ECWebView.loadWebPage]
     *
     * @see ECWebView.loadWebPage
     */
    protected open fun showWebPage(bundle: Bundle?, type: StoWebPageType) {
        webView?.loadWebPage(bundle, type)
    }

    protected fun updateToolbarTitle(title: String) {
        // requireActivity throws if the fragment is detached.
        requireActivity().title = title
    }

    private fun endLogFlurryTime() {
        // Step 2 ends the payment-info event and step 3 ends the acknowledgement event; other URLs
        // end nothing.
        val uri = getWebViewUri(webView) ?: return
        if (StoEndpointManager.isCheckoutStep2(uri)) {
            FlurryTracker.endFlurryTimedEvent(
                "paymentinfo_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_PAYMENT_INFO_WEB)
            )
        }
        if (StoEndpointManager.isCheckoutStep3(uri)) {
            FlurryTracker.endFlurryTimedEvent(
                "acknowledgement_view_classic",
                ECFlurryParams().setScreenName(YI13NTracker.SCREENNAME_ACKNOWLEDGEMENT_WEB)
            )
        }
    }

    private fun onApplyWindowInsets(view: View) {
        // Without a "fragment_decor_info" argument, the default fits both the action bar and the
        // tab bar.
        val fragmentDecorInfo = arguments?.let {
            BundleCompat.getParcelable(it, "fragment_decor_info", FragmentDecorInfo::class.java)
        } ?: FragmentDecorInfo(fitActionBar = true, fitTabBar = true)
        // Activity-bar fitting takes precedence. System-bar padding applies only when both
        // activity-bar flags are false, and with all four flags false the view is left unchanged.
        if (fragmentDecorInfo.fitActionBar || fragmentDecorInfo.fitTabBar) {
            view.getEdgeToEdgeModifier().custom()
                .fitsActivityBars(
                    fitActionBar = fragmentDecorInfo.fitActionBar,
                    fitTabBar = fragmentDecorInfo.fitTabBar
                )
        } else if (fragmentDecorInfo.fitTopSystemBar || fragmentDecorInfo.fitBottomSystemBar) {
            view.getEdgeToEdgeModifier().fitsSystemBarsByPadding(
                top = fragmentDecorInfo.fitTopSystemBar,
                bottom = fragmentDecorInfo.fitBottomSystemBar
            )
        }
    }

    /**
     * The weak reference keeps the account manager singleton from holding a detached fragment
     * alive. Callbacks are dropped once the fragment is collected or no longer valid.
     */
    private class AccountStatusHandler(fragment: StoWebPageFragment) : ECSuperAccountStatusListener {

        private val fragmentRef: WeakReference<StoWebPageFragment> = WeakReference(fragment)

        override fun onLoggedIn() {
            fragmentRef.get()?.let {
                if (it.isValid()) {
                    it.signInHandler()
                }
            }
        }

        override fun onLoggedOut(isSwitchAccount: Boolean) {
            fragmentRef.get()?.let {
                if (it.isValid()) {
                    it.signOutHandler()
                }
            }
        }
    }

    private fun isStoreSSLError(host: String?, errorText: String): Boolean {
        if (host != null && host.isNotEmpty() && host.contains("shop.example") && errorText.isNotEmpty()) {
            if (errorText.contains("https://")) {
                val index = errorText.indexOf("https://")
                val urlString = errorText.substring(index)
                val externalHost = Uri.parse(urlString).host
                return !externalHost.isNullOrEmpty() && externalHost.contains("shop.example")
            }
        }
        return false
    }

    private fun signInHandler() {
        val url = webView?.url?: return
        val uri = Uri.parse(url)
        // After sign-in, only the /rcv/askEcouponMobile page is reloaded, with the path compared
        // ignoring case.
        if (uri.path.equals("/rcv/askEcouponMobile", true)) {
            webView?.reload()
        }
    }

    private fun signOutHandler() {
        // Ignored unless the fragment is resumed, so background pages are not reloaded or popped.
        if (!isResumed) {
            return
        }
        val url = webView?.url?: return
        val uri = Uri.parse(url)

        // Pages that show member prices are left alone; others are reloaded or popped.
        val path = uri.path ?: return

        // A path such as /store/abc/amountPromo, or /productdetail/ ignoring case, is left alone.
        // /rcv/askEcouponMobile reloads, and any other path, such as /store/abc, pops the back
        // stack.
        if ((!path.startsWith("/store/") || !path.endsWith("/amountPromo")) && !path.equals("/productdetail/", true)) {
            if (path.equals("/rcv/askEcouponMobile", true)) {
                webView?.reload()
            } else if (activity != null) {
                this.parentFragmentManager.popBackStack()
            }
        }
    }
}
