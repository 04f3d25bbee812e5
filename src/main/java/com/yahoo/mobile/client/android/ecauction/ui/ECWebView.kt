/*
 * A WebView with app-specific settings, loading helpers and page-load tracking. A page is loaded
 * either from a URL, after refreshing cookies in the view's lifecycle scope and with an extra
 * request header, or from HTML data resolved against the web base URL. The flags isNoNeedReload
 * and isHtmlDataLoading carry that choice from the load call into the custom WebViewClient. That
 * client counts history updates between a page start and its finish as redirects, times each load
 * and reports it, and clears requests captured by the JavaScript bridge whenever a navigation is
 * intercepted. onMeasure caps the height once maxHeight is set.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.AttrRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.TimeMeasurer
import com.yahoo.mobile.client.android.libs.ecmix.utils.getCustomUserAgent
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebView
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebViewEventListener
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch

class ECWebView : ECSuperWebView {
    /**
     * -1 means no cap, and setMaxHeight changes it. Any other value limits the measured height in
     * onMeasure.
     */
    internal var maxHeight = -1

    /** When set, back leaves the page instead of walking the web history (older web screens). */
    @JvmField
    var backNavigationLocked = false

    /**
     * The next ajax call as reported by the page script. toString joins all three fields into one
     * line.
     */
    private class AjaxRequest(
        val method: String?,
        val body: String?,
        val baseUrl: String?
    ) {
        override fun toString(): String = String.format("method: %s ; body: %s ; baseUrl: %s", method, body, baseUrl)
    }

    /**
     * A form submission reported by the page. redirectAction starts equal to action but, being a
     * var, can be changed on its own, and toString prints both.
     */
    private class FormRequest(
        val json: String?,
        val action: String?,
        val method: String?,
        val enctype: String?
    ) {
        var redirectAction: String? = action

        override fun toString(): String =
            String.format(
                "json: %s ; method: %s ; action: %s ; enctype: %s ; redirectAction: %s",
                json,
                method,
                action,
                enctype,
                redirectAction
            )
    }

    /**
     * The object exposed to page JavaScript. Each method replaces the previous value. The client's
     * shouldOverrideUrlLoading clears the ajax and form requests, and nothing here clears
     * refererUrlString.
     */
    private class JIFace {
        var nextAjaxRequest: AjaxRequest? = null
        var nextFormRequest: FormRequest? = null
        var refererUrlString: String? = null

        /**
         * Stores the next ajax request reported by the page.
         *
         * @param method "get" or "post", etc
         * @param body   message body
         * @param baseUri base url of the request
         */
        @JavascriptInterface
        fun customAjax(
            method: String?,
            body: String?,
            baseUri: String?
        ) {
            "customAjax: $method : $body"
            nextAjaxRequest = AjaxRequest(method, body, baseUri)
        }

        /**
         * Stores the next form submission, resolving a relative action against baseUri.
         */
        @JavascriptInterface
        fun customSubmit(
            json: String?,
            actionArg: String?,
            method: String?,
            enctype: String?,
            baseUri: String?
        ) {
            var action: String? = actionArg
            "customSubmit: $action : $json"
            // Only actions not starting with "http" are resolved. With a base whose path is /x/y,
            // "pay" becomes /x/pay on the same host and "/pay" becomes /pay. If baseUri can't be
            // parsed, the exception is caught and the action is kept unchanged.
            if (action != null && !action.startsWith("http")) {
                try {
                    action = URL(URL(baseUri), action).toString()
                    "customSubmit: new action: $action"
                } catch (e: MalformedURLException) {
                    e.toString()
                }
            }

            // The stored action can therefore still be relative when resolution failed.
            nextFormRequest = FormRequest(json, action, method, enctype)
        }

        @JavascriptInterface
        fun setRefererUrl(url: String?) {
            "set Referer Url: $url"
            refererUrlString = url
        }
    }

    /**
     * Set by loadHtmlData and consumed by whichever of onPageStarted or onPageFinished runs first,
     * which then returns early.
     */
    private var isNoNeedReload = false
    private val jiFace = JIFace()

    // Set while HTML handed to loadHtmlData is loading; its end is reported as onPageWithCSSFinished.
    private var isHtmlDataLoading = false
    /**
     * Kept apart from the base class's listener so that onPageWithCSSFinished can be called on it.
     */
    private var ecWebViewEventListener: OnECWebViewEventListener? = null

    /**
     * The events of ECSuperWebView plus the end of a page loaded from HTML data with its style
     * sheet.
     */
    interface OnECWebViewEventListener : ECSuperWebViewEventListener {
        fun onPageWithCSSFinished()
    }

    /** A listener that ignores every event; override only the ones needed. */
    open class BaseECWebViewEventListener : OnECWebViewEventListener {
        override fun onPageWithCSSFinished() {}
    }

    /** The kinds of page the web page screens open. */
    enum class PageType {
        CART_LIST,
        CHECKOUT,
        PROMOTION,
        LOGIN_2LC,
        USER_VOICE,
        AUCTION_REGISTER,
        AUCTION_EDIT,
        AUCTION_SMS,
        CHAT_BLACKLIST_MANAGEMENT,
        CHAT_AUTO_QNA_MANAGEMENT,
        METRO_EXPRESS,
        METRO_EXPRESS_PICKUP,
        METRO_EXPRESS_DESCRIPTION,
        AD_EXPIRE,
        SELLER_AD_TRACE_WEEKLY_REPORT,
        ESCROW,
        ESCROW_GUIDANCE,
        LEGAL_NAME_VERIFICATION,
        EU_BLOCK,
        PAYMENT_SEVEN,
        PAYMENT_FAMI
    }

    /**
     * Stores the listener both here and in the base class through setEventListener, so inherited
     * events and onPageWithCSSFinished reach it. Passing null clears both.
     */
    fun setOnECWebViewEventListener(listener: OnECWebViewEventListener?) {
        ecWebViewEventListener = listener
        setEventListener(listener)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    // Traffic Measure
    var redirectedCount = 0

    /**
     * Appends package name, versionName and getCustomUserAgent() to the default string, as
     * "<default> pkg/1.2.3 <custom>". A missing package gives an empty version ("pkg/"), and a
     * null versionName prints as "null".
     */
    private fun getAucUserAgent(aucUserAgent: WebSettings): String {
        val context: Context = ECSuperEnvironment.context
        val packageManager = context.packageManager
        val packageName = context.packageName
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.toString()
            ""
        }
        return String.format(
            "%s %s/%s %s",
            aucUserAgent.userAgentString,
            packageName,
            versionName,
            getCustomUserAgent()
        )
    }

    /**
     * The x-from-app header is passed only to this one loadUrl call, not to later navigations
     * inside the page.
     */
    private fun loadUrlWithAppHeader(url: String) {
        val additionalHttpHeaders = mutableMapOf<String, String?>().apply {
            this[HEADER_FROM_APP_KEY] = HEADER_FROM_APP_VALUE
        }
        super.loadUrl(url, additionalHttpHeaders)
    }

    /**
     * Null content is ignored. Both flags are set before the load so the client callbacks see
     * them. The web base URL lets relative links and style sheets resolve.
     */
    fun loadHtmlData(content: String?) {
        if (content == null) {
            return
        }
        isNoNeedReload = true
        isHtmlDataLoading = true
        loadDataWithBaseURL(
            AucEndpointManager.getWebBaseUrl(),
            content,
            MIME_TYPE_HTML,
            StandardCharsets.UTF_8.name(),
            null
        )
    }

    /**
     * Sets the shared urlString first and returns without loading if the view has no lifecycle
     * owner yet, for example before it is attached. Cookies are refreshed before the load so the
     * request carries them. runCatching catches an exception from either step, so a failed refresh
     * also skips the load. The refresh reads urlString, which onPageStarted of any instance also
     * writes.
     */
    fun loadWebPage(url: String) {
        urlString = url
        val owner = this.findViewTreeLifecycleOwner() ?: return
        owner.lifecycleScope.launch {
            runCatching {
                AucAccountManager.getInstance().refreshWebViewCookies(urlString)
                loadUrlWithAppHeader(url)
            }
        }
    }

    /**
     * diffTime is called in onPageStarted with its result ignored and in onPageFinished with its
     * result reported.
     */
    private val timeMeasurer = TimeMeasurer(TAG)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onApplyWebViewSettings(settings: WebSettings) {
        // For zoom
        settings.setSupportZoom(true)
        // Wide viewport plus overview mode fits the page to the screen width. Pinch zoom is built
        // in, and the on-screen buttons are hidden.
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)
        settings.setBuiltInZoomControls(true)
        settings.setDisplayZoomControls(false)

        // Reads the current user agent string before replacing it with the extended one.
        settings.setUserAgentString(getAucUserAgent(settings))
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(false)
        settings.setDefaultTextEncodingName("utf-8")
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
    }

    override fun onCreateWebViewClient(): ECSuperWebViewClient {
        return object : ECSuperWebViewClient(this) {
            /**
             * true until onPageStarted. Between a start and its finish, every history update
             * counts as a redirect. A load that updates history twice before finishing ends with
             * redirectedCount 2.
             */
            private var isPageFinished = true // first load url
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (!isPageFinished) {
                    redirectedCount++
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Marked first so that every early return below still closes the redirect window.
                isPageFinished = true
                if (url == null) {
                    return
                }
                // HTML-data completion is reported before the isNoNeedReload check, so it is sent
                // even when that flag makes this method return.
                if (isHtmlDataLoading) {
                    isHtmlDataLoading = false
                    ecWebViewEventListener?.onPageWithCSSFinished()
                }
                // Reached when onPageStarted did not consume the flag, which also skips tracking
                // and the super call.
                if (isNoNeedReload) {
                    isNoNeedReload = false
                    return
                }

                val uri = Uri.parse(url)
                // Opaque URIs such as about:blank or data: have no path, so they skip tracking and
                // the super call.
                if (uri == null || uri.path == null) {
                    return
                }
                SplunkTracker.logWebPerformance(uri, timeMeasurer.diffTime())
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Updated even when the rest of this callback is skipped.
                urlString = url
                if (url == null) {
                    return
                }
                // For HTML data, this leaves the timer and isPageFinished unchanged, and
                // onPageFinished then runs in full.
                if (isNoNeedReload) {
                    isNoNeedReload = false
                    return
                }
                val uri = Uri.parse(url)
                if (uri == null || uri.path == null) {
                    return
                }
                // Restarts the timer; the returned value is discarded.
                timeMeasurer.diffTime()
                isPageFinished = false
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Dropping the captured requests keeps any captured before this navigation from
                // staying stored through it.
                jiFace.nextAjaxRequest = null
                jiFace.nextFormRequest = null
                // Reset count, when pass 1st loading, (When click URL or inside src link)
                if (isPageFinished) {
                    redirectedCount = 0
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only when the view is inflated from layout XML, so views built in
        // code get no bridge. "interception" is the global name page scripts call.
        addJavascriptInterface(jiFace, "interception")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Clamps only the height after the normal measure. With maxHeight 600, a measured 900
        // becomes 600, a measured 400 stays 400, and the width is unchanged.
        if (maxHeight > -1 && measuredHeight > maxHeight) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }

    fun setMaxHeight(height: Int) {
        maxHeight = height
    }

    companion object {
        private const val TAG = "ECWebView"
        const val DISCOVERY_STREAM_URL = "/discoveryStream"
        /**
         * Shared by every ECWebView. Holds the last URL requested through loadWebPage or started
         * by any instance, and can only be written inside this class.
         */
        var urlString: String? = null
            private set

        const val ARG_PAGE_TYPE = "page_type"
        const val ARG_PROMOTION_URL = "promotion_url"
        const val ARG_BLOCK_URL = "promotion_url"
        const val ARG_ESCROW_URL = "escrow_url"
        const val ARG_EASY_PAY_URL = "easy_pay_url"
        const val ARG_KYC_VERIFY_URL = "kyc_verify_url"
        const val ARG_PRODUCT_ID = "product_id"
        const val ARG_CHECKOUT_QUERY_JSON_TEXT = "checkout_query_json_text"
        const val ARG_RECHOOSE_CVS_URL = "rechoose_cvs_url"
        const val ARG_UNIVERSAL_LINK_URL = "universal_link_url"
        const val ARG_CHAT_PROSECUTE = "chat_prosecute"
        const val PATH_C2C_WITHDRAW_INFO = "/c2c/auc/auc_withdraw_info"

        private const val MIME_TYPE_HTML = "text/html"

        // x-from-app
        private const val HEADER_FROM_APP_KEY = "x-from-app"
        private const val HEADER_FROM_APP_VALUE = "Android"

        const val CHECKOUT_STEP1_URL_POSTFIX = "cart"
        const val CHECKOUT_STEP2_URL_POSTFIX = "checkout/orderConfirm"
        const val CHECKOUT_STEP3_URL_POSTFIX = "checkout/ordercompleteApp"

        const val WEB_URL_ECAUCTION_TYPE_CATEGORY = "-category.html"
        const val WEB_URL_ECAUCTION_TYPE_PROMOTION = "/tw/show/activity/join?id="
        const val WEB_URL_ECAUCTION_TYPE_PROMOTION_IN_CART = "tw/show/my_promotion_shop_list"
        const val CARTLIST_URL_POSTFIX = "cart/overview"
        const val WEB_URL_CHAT_SERVICE_POLICY_URL = "help/new_auc/policy/auc_messenger.html"
        const val WEB_URL_CHAT_VIDEO_POLICY_URL = "help/new_auc/policy/auc_messenger.html"
        const val WEB_IDENTITY_PATH = "/tw/register/redirect_ca_auth"
        const val WEB_URL_ECAUCTION_REGISTRATION_DISPATCH = "tw/register/dispatch"
        const val WEB_URL_ECAUCTION_REGISTRATION_PROFILE = "tw/register/register_user_profile"
        const val WEB_URL_CART_OTP = "tw.yts.billing.shop.example/mobile_auth/otp"

        const val WEB_URL_YAHOO_DOMAIN = "shop.example"
    }
}
