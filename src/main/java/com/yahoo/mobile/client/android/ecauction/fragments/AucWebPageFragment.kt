/*
 * Hosts an ECWebView in a fragment, loads a URL built from an AucWebPageType argument or the
 * delegate's current URL, and shows a progress bar, loader or no-result view around it. The
 * fragment registers itself as the web view's event listener and forwards most callbacks to an
 * AucDefaultECWebViewEventListener, which gets back lambdas for the fragment, handler,
 * toggleLoadingUI and showAuthorizationIssueUI. onCreate reads arguments, and onViewCreated wires
 * swipe refresh and either restores state saved in onPause or starts a fresh load. onStart
 * subscribes to AucEvent and may step back past redirects, onStop drops the subscription, and
 * onDestroyView tears down the web view and binding. Under functional tests a LiveData flag marks
 * the fragment busy from page start to page finish.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.annotation.IntDef
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentWebpageBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultECWebViewEventListener
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.AucNoResultViewBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.ui.hideNoResultView
import com.yahoo.mobile.client.android.ecauction.ui.showNoResultView
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.isValidEcid
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.launch

/**
 * A Fragment to display web page
 */
open class AucWebPageFragment :
    AucFragment(),
    ECSuperWebViewEventListener,
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Used both as the busy-resource name in init and as the tag of the update-WebView
         * dialogue.
         */
        const val TAG = "ECWebPageFragment"

        /**
         * Argument keys
         */
        const val ARG_FRAGMENT_DECOR_INFO = "arg_fragment_decor_info"
        /**
         * Read in onCreate with a default of false; onViewCreated applies it to the refresh
         * layout, so setEnableSwipeRefresh only matters if called before the view is created.
         */
        const val ARG_ENABLE_WEB_REFRESH = "is_refresh"
        /**
         * When the key is absent, onCreate falls back to LOADING_STYLE_PROGRESS, so
         * LOADING_STYLE_DEFAULT stays in force only when there is no arguments bundle at all.
         */
        const val ARG_LOADING_STYLE = "loading_style"

        /**
         * Loading styles
         */
        const val LOADING_STYLE_DEFAULT = 0
        /**
         * DEFAULT and PROGRESS both drive the thin progress bar; LOADING shows the full loader
         * view and ignores progress updates.
         */
        const val LOADING_STYLE_PROGRESS = 1
        const val LOADING_STYLE_LOADING = 2

        const val WEB_VIEW_DELAY_SHOW_TIME = 800L
    }

    /**
     * Source-only lint annotation that limits loadingStyle to the three constants above.
     */
    @IntDef(LOADING_STYLE_DEFAULT, LOADING_STYLE_PROGRESS, LOADING_STYLE_LOADING)
    @Retention(AnnotationRetention.SOURCE)
    annotation class LoadingStyle

    /**
     * Its LiveData is true while a page is loading and false once it finishes, which the busy
     * resource in init watches.
     */
    data class UiTestIdleState(
        val isWebPagingLoading: MutableLiveData<Boolean> = MutableLiveData()
    )

    private var _binding: AucFragmentWebpageBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; every view getter below throws outside
     * that window.
     */
    private val binding get() = _binding!!

    internal val loader: View
        get() = binding.webpageLoader.root

    internal val progressBar: ProgressBar
        get() = binding.progressBarWebview

    private val swipeRefreshLayout: SwipeRefreshLayout
        get() = binding.swipeRefresh

    private var isEnableSwipeRefresh: Boolean = false
    internal var pageType: AucWebPageType? = null
    internal var needHandleRedirectBack = true // back is needed for redirected web page
    /**
     * Set from the delegate's shouldOverrideUrlLoading result and cleared on every onStart.
     */
    private var isLeftByLink = false // the page's last link took the user out of the web view
    /**
     * The lambdas let the delegate read the fragment and handler when it needs them, rather than
     * capturing values at construction time.
     */
    private val webViewEventListenerDelegate =
        AucDefaultECWebViewEventListener(
            { this@AucWebPageFragment },
            { handler },
            ::toggleLoadingUI,
            ::showAuthorizationIssueUI
        )

    /**
     * Filled on every onPause and consumed once by onViewCreated, so a recreated view restores its
     * history instead of reloading from pageType.
     */
    private var webViewSaveStateBundle: Bundle? = null
    /**
     * When true, onViewCreated reloads the delegate's current URL instead of the page type's URL.
     */
    private var isUsingCurrentUrl = false
    /**
     * Stops signOutHandler from popping the back stack while the fragment is paused.
     */
    private var isOnPause = false
    @LoadingStyle
    internal var loadingStyle = LOADING_STYLE_DEFAULT

    /**
     * Holds the event subscription added in onStart; onStop clears it, so onEvent runs only while
     * the fragment is started.
     */
    private val eventJob = CompositeJob()

    private val uiTestIdleState = UiTestIdleState()

    init {
        // Register Idle Resource
        if (AucEnvironment.isFunctionalTest) {
            // The resource counts as busy while isWebPagingLoading is true, so UI tests wait for
            // page loads to finish.
            BusyResourceConfig.configBusyResource(TAG) {
                register("isWebPagingLoading")
                    .busyOn(uiTestIdleState.isWebPagingLoading, true)
            }
        }
    }

    val webView: ECWebView
        get() = binding.webpage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AucFragmentWebpageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resize content when the keyboard shows
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // With no arguments bundle, pageType, isEnableSwipeRefresh and loadingStyle keep their
        // field defaults.
        arguments?.let { args ->
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the typed overload is used; below it the safe cast yields
                // null on a type mismatch, and pageType is then left unchanged.
                args.getSerializable("page_type", AucWebPageType::class.java)
            } else {
                args.getSerializable("page_type") as? AucWebPageType
            }
            type?.let {
                pageType = it
            }
            isEnableSwipeRefresh = args.getBoolean(ARG_ENABLE_WEB_REFRESH, false)

            // Set top loading style
            loadingStyle = args.getInt(ARG_LOADING_STYLE, LOADING_STYLE_PROGRESS)
        }

        setEnableSearchMenu(false)
    }

    /**
     * Each step back undoes one recorded redirect; for example, a redirectedCount of 2 calls
     * goBack twice, taking the count from 2 to 1 to 0. With no redirects it steps back one page,
     * and it does nothing when there is no history.
     */
    private fun onHandleRedirectBack() {
        if (webView.canGoBack()) {
            if (webView.redirectedCount > 0) {
                while (webView.redirectedCount > 0) {
                    webView.goBack()
                    webView.redirectedCount--
                }

                // Reset redirectedCount after going back through the redirects.
                webView.redirectedCount = 0
            } else {
                webView.goBack()
            }
        }
    }

    // ON WEB VIEW EVENTS ------------------------------------------------------------------------
    override fun onGoBack() = webViewEventListenerDelegate.onGoBack()

    /**
     * Shows the no-result view with the error description but keeps the web view visible.
     */
    override fun onPageReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        showNoResultView(true, description, 0)
        webView.isVisible = true
    }

    override fun onPageFinished(view: WebView, url: String) {
        webViewEventListenerDelegate.onPageFinished(view, url)
        // Update the idle state for UI tests
        if (AucEnvironment.isFunctionalTest) {
            // Clears the busy flag set in onPageStarted.
            uiTestIdleState.isWebPagingLoading.value = false
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // Update the busy state for UI tests
        if (AucEnvironment.isFunctionalTest) {
            uiTestIdleState.isWebPagingLoading.value = true
        }

        // Stop the refresh indicator once a page starts loading
        if (swipeRefreshLayout.isEnabled && swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
        // Forwarded after the refresh indicator is stopped.
        webViewEventListenerDelegate.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        webViewEventListenerDelegate.shouldOverrideUrlLoading(view, url).also { isLeftByLink = it }

    override fun onReload() = webViewEventListenerDelegate.onReload()

    /**
     * LOADING_STYLE_LOADING has no branch, so progress is ignored in that style; on API 24 and
     * above the bar animates to the new value.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        when (loadingStyle) {
            LOADING_STYLE_DEFAULT,
            LOADING_STYLE_PROGRESS -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(newProgress, true)
                } else {
                    progressBar.progress = newProgress
                }
            }
        }
    }

    override fun onReceivedTitle(title: String) = webViewEventListenerDelegate.onReceivedTitle(title)

    open fun onEvent(event: AucEvent) {
        // Ignores events once the fragment is no longer valid, since signOutHandler touches the
        // view and fragment manager.
        if (!isValid()) return
        when (event) {
            is AucEvent.ActionAccountSignedOut -> signOutHandler()
            else -> { // No-op
            }
        }
    }

    override fun onRefresh() = refreshWebPage()

    private fun signOutHandler() {
        // Returns without leaving when no page is loaded or the URL has no path.
        val url = webView.url ?: return
        val uri = Uri.parse(url) ?: return
        if (uri.path == null) return
        // If user logout in this page, leave this page.
        if (!isOnPause) {
            parentFragmentManager.popBackStack()
        }
    }
    // END ON WEB VIEW EVENTS --------------------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.setEventListener(this)

        swipeRefreshLayout.apply {
            setOnRefreshListener(this@AucWebPageFragment)
            setColorSchemeResources(
                view.context.getStyledAttrs().getColorRes(R.attr.aucIconHighlight),
            )
            // Swipe refresh starts disabled unless enabled by the argument or setter; the scroll
            // listener then toggles it by scroll position.
            isEnabled = isEnableSwipeRefresh
            if (isEnableSwipeRefresh) {
                // root element of webview is table, in some case of scroll position
                // swipeRefreshLayout will be triggered by vertical down scroll.
                // We try to disable scroll refresh event while webview scroll position
                // is not at the top.
                viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
            }
        }

        // The no-result view is shown first; with a network, toggleLoadingUI(true) hides it again,
        // and without one it stays as the offline state.
        showNoResultView(true, null, 0)
        if (ECSuperNetworkUtils.isNetworkAvailable()) toggleLoadingUI(true)
        // Saved state wins over a fresh load. Otherwise the two load branches exclude each other
        // through isUsingCurrentUrl, and the monkey preference suppresses the page-type load.
        webViewSaveStateBundle?.run {
            webView.restoreState(this)
            webViewSaveStateBundle = null
        } ?: run {
            if (!PreferenceUtils.isEnableMonkey && !isUsingCurrentUrl) {
                showWebPage(pageType)
            }
            if (isUsingCurrentUrl && getCurrentUrl().isNotEmpty()) {
                showWebPage(getCurrentUrl())
            }
        }
        setTitle(toolbarTitle)
    }

    /**
     * Refresh is allowed only when the web view is scrolled to the very top; for example, scrollY
     * 0 enables it and scrollY 120 disables it. The started check skips updates while the fragment
     * is stopped.
     */
    private val onScrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        if (isAtLeastStarted()) {
            swipeRefreshLayout.isEnabled = (webView.scrollY == 0)
        }
    }

    /**
     * Runs before the binding is cleared, because webView and swipeRefreshLayout read through
     * binding.
     */
    override fun onDestroyView() {
        webView.loadData("", "text/html", "utf-8")
        // Detaches the listener before destroy so no further callbacks reach this fragment.
        webView.setEventListener(null)
        webView.removeAllViews()
        webView.destroy()

        swipeRefreshLayout.apply {
            // Removes the listener added in onViewCreated so the observer does not keep a
            // reference to the fragment.
            viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            setOnRefreshListener(null)
        }

        // Cleared last; any binding access after this throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Subscribes each time the fragment starts; the matching clear happens in onStop.
        eventJob += AucEventManager.observe(::onEvent, lifecycleScope)
        // Coming back after a link on the page took the user out of the web view steps back past
        // any redirects; coming back to the app alone keeps the page the user was reading.
        if (needHandleRedirectBack && isLeftByLink) onHandleRedirectBack()
        // Reset so a later return to the app that was not caused by a link does not step back.
        isLeftByLink = false
    }

    override fun onStop() {
        // Runs before super so no events are handled during or after the stop.
        eventJob.clear()
        super.onStop()
    }

    override fun onPause() {
        isOnPause = true
        // A new bundle is made on every pause, so only the latest web view state is kept.
        webViewSaveStateBundle = Bundle()
        webView.saveState(webViewSaveStateBundle!!)
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes web view timers and JavaScript paused in onPause, before clearing the pause
        // flag.
        webView.onResume()
        isOnPause = false
    }

    /**
     * Padding covers system bars or the keyboard. Top adds the action bar height when shown.
     * Bottom adds the tab bar height only without the keyboard: for example, a 48px system bar
     * bottom with a 56px tab bar gives 104, while with the IME showing only the combined
     * system-bar and IME bottom inset is used.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.ime()
        )
        val isWithIme = insets.isVisible(WindowInsetsCompat.Type.ime())
        v.updatePadding(
            top = systemInsets.top + if (isShowActionBar) ECSuperViewUtils.actionBarHeight else 0,
            bottom = when (isWithIme) {
                true -> systemInsets.bottom
                false -> systemInsets.bottom + if (isShowTabBar) ECSuperViewUtils.getTabBarHeight() else 0
            }
        )
        return insets
    }

// PUBLIC METHOD  ----------------------------------------------------------------------------------------------------

    fun refreshWebPage() = showWebPage(pageType)

    /**
     * Launch external web browser
     * @param url to open
     */
    fun launchExternalWebClient(url: String) = webViewEventListenerDelegate.launchExternalWebClient(url)

    /**
     * Open so subclasses can route the title elsewhere than the activity.
     */
    open fun setTitle(title: String?) {
        activity?.title = title
    }

    /**
     * Show seller product list page
     *
     * @param ecid to get seller information
     */
    protected fun showSellerBoothWithEcid(ecid: String) {
        // An invalid ecid or a detached fragment does nothing.
        if (ecid.isValidEcid()) {
            val activity = activity ?: return
            activity?.findNavigationController()?.pushChildFragment(
                AucBoothFragment.newInstance(ecid),
                R.anim.auc_enter,
                R.anim.auc_exit,
                R.anim.auc_pop_enter,
                R.anim.auc_pop_exit
            )
        }
    }

    protected fun showUpdateWebViewReminder() {
        DialogueFactory.newDialogueBuilderInstance(requireContext())
            .setTitle(R.string.auc_web_need_to_update_webview.string())
            .setPositiveButtonText(R.string.auc_btn_go.string())
            .setNegativeButtonText(R.string.auc_btn_later.string())
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onPositiveButtonClicked(dialog: Dialog) {
                    // Opens the update link from AucEndpointManager, then dismisses the dialogue.
                    IntentUtils.startIntentFromUri(requireActivity(), AucEndpointManager.getUpdateWebViewLink())
                    dialog.dismiss()
                }

                override fun onNegativeButtonClicked(dialog: Dialog) {
                    dialog.dismiss()
                }

                // Do nothing on neutral button clicked
                override fun onNeutralButtonClicked(dialog: Dialog) = Unit
            })
            .build().show(childFragmentManager, TAG)
    }

    /**
     * Show web page content
     *
     * @param type as [AucWebPageType] is the enum of web page type
     */
    fun showWebPage(type: AucWebPageType?) {
        // A null type does nothing; otherwise the URL is built from the type and this fragment's
        // arguments.
        type?.let { showWebPage(it.getUrl(arguments)) }
    }

    /**
     * Show web page content
     *
     * @param url is string path of web page
     */
    private fun showWebPage(url: String?) {
        // Without a network or URL, it hides the loading UI, shows the no-result view and stops
        // the refresh spinner. _binding is accessed with safe calls here so a call after the view
        // is gone does not throw.
        if (!ECSuperNetworkUtils.isNetworkAvailable() || url.isNullOrEmpty()) {
            toggleLoadingUI(false)
            showNoResultView(true, null, 0)
            _binding?.swipeRefresh?.isRefreshing = false
        } else {
            lifecycleScope.launch {
                // Defers the load until the fragment is at least started, so a call made while
                // stopped runs on the next start.
                withStarted {
                    webView.loadWebPage(url)
                }
            }
        }
    }

    fun enableWebViewDelay() {
        // Consumed by the delegate; this fragment only sets the flag.
        webViewEventListenerDelegate.isWebViewDelayEnabled = true
    }

    protected fun toggleLoadingUI(isTurnOn: Boolean) {
        // Returns when the fragment is invalid; viewLifecycleOwner would throw once the view is
        // gone.
        if (!isValid()) return
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Wait until the view lifecycle is at least started
            owner.withStarted { }
            if (isTurnOn) {
                when (loadingStyle) {
                    LOADING_STYLE_DEFAULT,
                    LOADING_STYLE_PROGRESS -> progressBar.isVisible = true
                    LOADING_STYLE_LOADING -> loader.isVisible = true
                }
                // INVISIBLE rather than GONE keeps the web view's layout while it loads behind the
                // indicator.
                webView.visibility = View.INVISIBLE
                hideNoResultView()
            } else {
                // Both indicators are hidden whatever the loading style, so a style change
                // mid-load cannot leave one showing.
                loader.isVisible = false
                progressBar.isVisible = false
                webView.isVisible = true
                webView.isFocusable = true
                webView.requestFocus()
            }
        }
    }

    fun removeRefreshLayoutMargin() {
        // Only margin-aware layout params are changed; any other type is left as is.
        val currentLayoutParams = swipeRefreshLayout.layoutParams
        if (currentLayoutParams is ViewGroup.MarginLayoutParams) {
            currentLayoutParams.setMargins(0, 0, 0, 0)
            swipeRefreshLayout.layoutParams = currentLayoutParams
        }
    }

    /**
     * Called by the delegate; false simply hides the no-result view.
     */
    private fun showAuthorizationIssueUI(visible: Boolean, url: String) {
        if (visible) {
            showAuthorizationIssueUI(webView, url)
        } else {
            hideNoResultView()
        }
    }

    private fun showAuthorizationIssueUI(webView: WebView, url: String) {
        AucNoResultViewBuilder(this)
            .setTitle(R.string.auc_error_webpage_authorization_issue)
            .setDrawableResId(R.drawable.auc_vt_icon_oops)
            .setActionButtonText(R.string.auc_btn_login_again) {
                // The retry button reloads the same URL in the web view that reported the issue.
                webView.loadUrl(url)
            }.show(true)
    }

    fun getCurrentUrl(): String {
        // Comes from the delegate, which tracks the loaded URL; onViewCreated uses it when
        // isUsingCurrentUrl is set.
        return webViewEventListenerDelegate.currentUrl
    }

// PROTECTED / GETTER / SETTER ---------------------------------------------------------------------------------------

    protected fun getNeedHandleRedirectBack() = needHandleRedirectBack

    protected fun setNeedHandleRedirectBack(needHandleRedirectBack: Boolean) {
        // Read in onStart; false disables stepping back after a link left the web view.
        this.needHandleRedirectBack = needHandleRedirectBack
    }

    protected fun getPageType(): AucWebPageType? = pageType

    protected fun setPageType(pageType: AucWebPageType?) {
        // Takes effect on the next refreshWebPage or view creation, not on the page already shown.
        this.pageType = pageType
    }

    fun setEnableSwipeRefresh(isEnable: Boolean) {
        isEnableSwipeRefresh = isEnable
    }

    fun setUsingCurrentUrl(isUsingCurrentUrl: Boolean) {
        // Must be set before onViewCreated to change which URL the view loads.
        this.isUsingCurrentUrl = isUsingCurrentUrl
    }

    fun isUsingCurrentUrl(): Boolean = isUsingCurrentUrl
}
