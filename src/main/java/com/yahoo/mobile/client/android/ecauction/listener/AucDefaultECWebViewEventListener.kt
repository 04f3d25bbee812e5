/*
 * Bridges a web view's page and navigation events to the hosting fragment's UI through the
 * supplied callbacks, and decides which URLs the app takes over instead of leaving them to the web
 * view. Reloads, back navigation and page starts turn the loading UI on. Page finishes record the
 * URL, inject page-specific scripts and turn the loading UI off, after an optional delay. URL
 * loading goes through a fixed order of checks: consent host, login host, allow list, home or
 * discovery links, phone links, deep links, registration pages, share links and external-browser
 * links. The registration flag set in onPageStarted is read and cleared in
 * shouldOverrideUrlLoading, and the login listener created there is released when the fragment's
 * lifecycle reports destroy.
 */
package com.yahoo.mobile.client.android.ecauction.listener

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import com.yahoo.mobile.client.android.libs.planeswalker.PWSocialSharingUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * ECSuperWebViewEventListener implementation
 */
class AucDefaultECWebViewEventListener(
    private val fragmentProvider: () -> Fragment?,
    private val handlerProvider: () -> Handler?,
    private val showLoadingUI: (Boolean) -> Unit = {},
    private val showAuthorizationIssueUI: (Boolean, String) -> Unit = { _, _ -> },
    private val onTitleReceived: (title: String) -> Unit = {}
) : ECSuperWebViewEventListener, LifecycleEventObserver {

    companion object {
        private const val TAG = "AucDefaultECWebViewEventListener"
    }

    // Fetched lazily on the first URL check that reaches it, so the online control lookup runs at
    // most once per instance.
    private val remoteUrlAllowList: List<String> by lazy {
        FeatureControlUtils.getOnlineControlUrls(
            "webView",
            "whiteList"
        )
    }

    /**
     * Set once a registration dispatch page starts loading.
     */
    private var isNeedGoToRegistration = false
    // Kept so that the login listener created in shouldOverrideUrlLoading can be removed on
    // destroy; each login-host URL assigns a new one here.
    private var accountStatusListener: ECSuperAccountStatusListener? = null
    // When true, the loading UI is hidden 800 ms after a page finishes instead of at once. Both
    // script-injecting checks set it, and this class never sets it back to false.
    var isWebViewDelayEnabled = false
    // Holds the last URL seen by either onPageFinished or shouldOverrideUrlLoading; outside code
    // can read it but only this class writes it.
    var currentUrl = ""
        private set

    init {
        // Lifecycle events are observed only if a fragment exists at construction; otherwise
        // onStateChanged never runs, and this class never removes the login listener.
        fragmentProvider()?.lifecycle?.addObserver(this)
    }

    override fun onReload() {
        showLoadingUI(true)
    }

    override fun onGoBack() {
        showLoadingUI(true)
    }

    override fun onPageStarted(view: WebView, url: String, favIcon: Bitmap?) {
        showLoadingUI(true)

        // Once set, the flag sends the next URL that reaches the registration check to SMS
        // registration, even if that URL is not a dispatch URL.
        if (url.contains("tw/register/dispatch")) {
            isNeedGoToRegistration = true
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        currentUrl = url
        // These checks run before the delayed hide is posted, so a match already turns on the 800
        // ms delay for this same page.
        validateWebView_epurchase_tw_show_activity_join(url, view)
        validateWebView_epurchase_tw_register_step3(url, view)

        // If no handler is available, the loading UI stays visible.
        handlerProvider()?.postDelayed(
            { showLoadingUI(false) },
            if (isWebViewDelayEnabled) 800L else 0L
        )
    }

    override fun onReceivedTitle(title: String) {
        onTitleReceived(title)
    }

    /**
     * Hides the header and extra links on the activity join page.
     */
    private fun validateWebView_epurchase_tw_show_activity_join(url: String, webView: WebView) {
        // Matching is by substring, so any URL containing this path with an id query triggers the
        // script. The script checks that each element exists before styling it.
        if (url.contains("/tw/show/activity/join?id=")) {
            isWebViewDelayEnabled = true
            webView.loadUrl(
                "javascript:(" +
                    "function() {" +
                    "var hd = document.getElementById('hd');" +
                    "var oopsa = document.querySelector('.oops+a');" +
                    "var success = document.querySelector('.success');" +
                    "var successa = document.querySelector('.success+a');" +
                    "if (hd) {hd.style.display='none';}" +
                    "if (oopsa) {oopsa.style.display='none';}" +
                    "if (success) {" +
                    "document.querySelector('.success').style.marginTop='0px';" +
                    "}})()"
            )
        }
    }

    /**
     * Hides the left button and widens the right one on the third registration step.
     */
    private fun validateWebView_epurchase_tw_register_step3(url: String, webView: WebView) {
        // The step 3 URL comes from the endpoint manager and is matched as a substring of the
        // finished URL.
        if (url.contains(AucEndpointManager.getRegisterStep3Url())) {
            isWebViewDelayEnabled = true
            webView.loadUrl(
                "javascript:(" +
                    "function() {" +
                    "var leftBtn = document.querySelector('.pure-u-1-2.reg-u-1-2-left');" +
                    "var rightBtn = document.querySelector('.pure-u-1-2.reg-u-1-2-right');" +
                    "if (leftBtn) {leftBtn.style.display='none';}" +
                    "if (rightBtn) {rightBtn.style.width='100%';}" +
                    "})()"
            )
        }
    }

    @SuppressWarnings("ComplexMethod", "LongMethod", "ReturnCount")
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        // An empty URL is left to the web view without updating currentUrl.
        if (url.isEmpty()) {
            return false
        }

        currentUrl = url

        val uri = Uri.parse(url)
        val host = uri.host
        // Consent pages are not intercepted. The method falls through to the final return false,
        // while the posted runnable later follows the .done target or reloads the page.
        if ("consent.example" == host) {
            // Do not intercept the URL; follow or reload the ".done" target after a delay
            handlerProvider()?.postDelayed(
                getDotDoneRunnable(uri, webView),
                800L
            )
        } else if (AucEndpointManager.isLoginDomain(host)) {
            // On cancel the listener shows the authorization issue UI. After login it hides that
            // UI and runs the .done logic 800 ms later.
            accountStatusListener = object : ECSuperAccountStatusListener {
                override fun onLoggedIn() {
                    showAuthorizationIssueUI(false, uri.toString())
                    handlerProvider()?.postDelayed(getDotDoneRunnable(uri, webView), 800L)
                }

                override fun onLoginCancelled() {
                    showAuthorizationIssueUI(true, url)
                }
            }

            // Login is forced only when an activity is attached, but the URL is consumed either
            // way.
            getActivity()?.let { activity ->
                val handler = activity.findHandlerController()?.handler
                AucAccountManager.getInstance().forceUserLogin(activity, accountStatusListener)
            }

            return true
        } else {
            // now if the url is in whitelist, we will do nothing
            if (url.let { urlExt ->
                    remoteUrlAllowList.asSequence().firstNotNullOfOrNull { it.takeIf { urlExt.contains(it) } }
                } != null) {
                return false
            } else if (url.equals(AucEndpointManager.getWebBaseUrl(), ignoreCase = true) ||
                url.contains("/discoveryStream")
            ) {
                goDiscoveryStream()
                return true
            } else if (url.startsWith("tel:")) {
                getActivity()?.let { activity ->
                    val telUrl = Uri.parse(url.replace("#", ";ext="))
                    val intent = Intent.createChooser(
                        Intent(Intent.ACTION_DIAL, telUrl),
                        string(R.string.auc_select_the_tool_to_open)
                    )
                    activity.startActivity(intent)
                }
                return true
            }
            getActivity()?.let { activity ->
                if (activity.runDeepLink(url, throwOut = false, isFromWebView = true)) {
                    return true
                }
            }

            when {
                // goAuctionRegistration clears the flag after posting the event, so the flag is
                // read here before that call.
                url.contains("tw/register/dispatch") || isNeedGoToRegistration -> {
                    goAuctionRegistration(AucWebPageType.AUCTION_SMS)
                    // IMPORTANT: Make sure we check isNeedGoToRegistration before reset it to false
                    return true
                }
                url.contains("tw/register/register_user_profile") -> {
                    goAuctionRegistration(AucWebPageType.AUCTION_EDIT)
                    return true
                }
            }

            // A share link is handled only when an activity is attached. Otherwise the URL goes on
            // to the external-browser check.
            val shareLink = PWSocialSharingUtils.getShareLink(uri)
            val activity = getActivity()
            if (activity != null && shareLink?.isNotEmpty() == true) {
                IntentUtils.startShareAction(activity, shareLink)
                return true
            }
            if (WebViewUtils.shouldHandleByOutAppBrowser(url, true)) {
                launchExternalWebClient(url)
                return true
            }
            // for other links, let ECSuperWebview to determine whether to handle URL by them
            showLoadingUI(true)
            return false
        }
        // Only the consent-host branch reaches this return.
        return false
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Unregisters the login listener so the account manager no longer holds it after the
            // fragment is destroyed.
            Lifecycle.Event.ON_DESTROY -> {
                accountStatusListener?.let {
                    AucAccountManager.getInstance().removeAccountStatusListener(it)
                    accountStatusListener = null
                }
            }
            else -> {}
        }
    }

    // Builds a runnable that is posted with a delay. If the .done query parameter is non-empty and
    // differs from the web view's current URL, it is loaded only when it is HTTPS, and nothing
    // happens otherwise. If the parameter is missing, empty or already current, the page reloads.
    private fun getDotDoneRunnable(uri: Uri, webView: WebView?): () -> Unit {
        return {
            val uriStr = uri.getQueryParameter(".done")
            if (!uriStr.isNullOrEmpty() && uriStr != webView?.url) {
                if (URLUtil.isHttpsUrl(uriStr)) {
                    webView?.loadUrl(uriStr)
                }
            } else {
                webView?.reload()
            }
        }
    }

    // Null when there is no fragment or the fragment is not attached to an activity.
    private fun getActivity(): FragmentActivity? = fragmentProvider()?.activity

    fun launchExternalWebClient(url: String) {
        // When the monkey-test preference is on, the app never leaves to an external client.
        if (PreferenceUtils.isEnableMonkey) {
            return
        }
        getActivity()?.let { activity ->
            val fragment = fragmentProvider()
            // Skips the launch when the fragment is missing or fails isValid.
            if (fragment == null || !fragment.isValid()) {
                return
            }
            IntentUtils.startIntentFromUri(activity, url)
        }
    }

    @SuppressWarnings("ComplexMethod")
    private fun goAuctionRegistration(type: AucWebPageType) {
        // Any other page type maps to new-user registration.
        val registerType = when (type) {
            AucWebPageType.AUCTION_SMS -> AucRegisterActivity.RegisterType.SMS
            AucWebPageType.AUCTION_EDIT -> AucRegisterActivity.RegisterType.MODIFY
            else -> AucRegisterActivity.RegisterType.NEW
        }
        // Registration starts through a posted event rather than a direct activity launch. The
        // flag is cleared afterwards so later URLs are not redirected again.
        AucEventManager.post(AucEvent.AuctionRegister(registerType))
        isNeedGoToRegistration = false
    }

    /**
     * Switches to the feeds tab and re-selects it.
     */
    private fun goDiscoveryStream() {
        // Does nothing without an activity or a tab bar controller. onReClick is called right
        // after changeTab on the same tab id.
        getActivity()?.findTabBarController()?.run {
            changeTab("tab_feeds")
            onReClick("tab_feeds")
        }
    }
}
