/*
 * Loads either raw HTML or a URL chosen from a page type, copying account cookies to the WebView
 * before a URL load. Once a page finishes loading, it injects a bundled script, plus CSS when the
 * page type hides its header. The stored page type drives both the CSS choice and console-message
 * logging. A flag is cleared when each page starts and set after injection, so each page load gets
 * at most one injection. Pages send messages through a registered JavaScript interface, and these
 * are logged and forwarded to jsCallback.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.isPost3d
import com.yahoo.mobile.client.android.ecstore.util.isYahooDomain
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.appendCustomAgent
import com.yahoo.mobile.client.android.libs.ecmix.webview.ECSuperWebView
import java.nio.charset.Charset
import kotlinx.coroutines.launch

class ECWebView : ECSuperWebView {
    companion object {
        private const val TAG = "StoWebView"
    }

    private inline fun log(message: () -> String) {
        Log.d(TAG, message())
    }

    @Suppress("unused")
    @Keep
    private inner class StoJsInterface {
        @JavascriptInterface
        @Keep
        fun sendMessage(message: String) {
            // JavaScript interface methods run off the UI thread, so the work is moved onto the
            // lifecycle scope before the view's url is read. If no lifecycle owner is found, the
            // message is dropped silently.
            findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                val url = this@ECWebView.url.orEmpty()
                log { "sendMessage(): message=$message, url=$url" }
                SplunkTracker.logJsMessage(url, message)
                jsCallback?.onJsMessage(url, message)
            }
        }
    }

    interface StoJsCallback {
        fun onJsMessage(url: String, message: String)
    }

    private var pageType: StoWebPageType? = null
    private var isJsCssInjected = false

    /**
     * Receives every message passed through sendMessage, together with the URL current when it was
     * handled.
     */
    var jsCallback: StoJsCallback? = null

    /**
     * While false, scroll changes are not passed on to the scroll change listener.
     */
    var scrollListenerEnabled: Boolean = true

    private var scrollChangeListener: OnScrollChangeListener? = null

    /**
     * The listener is kept here rather than handed to super, so onScrollChanged is the only place
     * it is called and scrollListenerEnabled can gate it.
     */
    override fun setOnScrollChangeListener(l: OnScrollChangeListener?) {
        scrollChangeListener = l
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (scrollListenerEnabled) {
            scrollChangeListener?.onScrollChange(this, l, t, oldl, oldt)
        }
    }

    /**
     * Returns without injecting when a script is already injected for this page, when the host is
     * not a Yahoo domain, or when isPost3d holds for the URI.
     */
    private fun jsCssLoading(uri: Uri) {
        if (isJsCssInjected) return

        if (!uri.isYahooDomain()) return

        if (uri.isPost3d()) return

        val script = StringBuilder().apply {
            append(readScript("compressed.js"))

            val type = pageType
            // The CSS is added only with a known page type whose showHeader is false; a null
            // pageType injects the script alone. The CSS text is placed inside single quotes in
            // the call.
            if (type != null && !type.showHeader) {
                append(" ECSWV.addCSS('${readScript("compressed.css")}')")
            }
        }
        // The combined text runs as a javascript: URL in the current page.
        loadUrl("javascript:$script;")
        isJsCssInjected = true
    }

    /**
     * Any read failure is printed and turned into an empty string, so a missing asset adds nothing
     * to the script instead of throwing.
     */
    private fun readScript(name: String): String {
        return runCatching {
            context.assets.open(name).bufferedReader(Charset.defaultCharset()).use { it.readText() }
        }.onFailure { it.printStackTrace() }.getOrDefault("")
    }

    fun loadHtmlData(html: String?, pageType: StoWebPageType?) {
        // The page type is stored even when html is null, which changes later CSS and
        // console-logging decisions.
        this.pageType = pageType
        if (html != null) {
            // Relative links in the HTML resolve against the product-details URL used as the base.
            loadDataWithBaseURL(StoEndpointManager.getProductDetailsUrl(), html, "text/html", "UTF-8", null)

            val msg = String.format("type=%1\$s; content=%2\$s", pageType, html)
            ECSuperFlurryTracker.leaveBreadcrumb(msg)
        }
    }

    fun loadWebPage(bundle: Bundle?, type: StoWebPageType) {
        // The type is stored before the null-URL check, so it is updated even when nothing loads.
        this.pageType = type

        val url = type.getUrl(bundle)
        log { "loadWebPage() url= $url" }
        if (url == null) {
            return
        }

        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // The cookie sync comes before loadUrl so the first request carries the account
            // cookies. Any exception here is swallowed, and then neither the load nor the
            // breadcrumb happens.
            runCatching {
                with(StoAccountManager.getInstance()) {
                    // Sync cookies
                    syncWebViewAccountCookies()
                    syncWebViewACookie(url)
                }
                loadUrl(url)
                ECSuperFlurryTracker.leaveBreadcrumb("type=$type; url=$url")
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onApplyWebViewSettings(settings: WebSettings) {
        settings.apply {
            setSupportZoom(true)
            // JavaScript must be on for the javascript: URL injection and the registered interface
            // to work.
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"

            userAgentString = userAgentString.appendCustomAgent()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Add the interface.
        addJavascriptInterface(StoJsInterface(), "StoJsInterface")
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateWebChromeClient(): ECSuperWebView.ECSuperWebChromeClient {
        return object : ECSuperWebView.ECSuperWebChromeClient(this@ECWebView) {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                val type = pageType
                // Console messages are sent on only for page types that ask for it. The return
                // value is always left to super.
                if (type != null && type.logConsoleMessage && consoleMessage != null) {
                    val url = url
                    val message = consoleMessage.message()
                    SplunkTracker.logWebViewConsoleMessage(type, url, message, consoleMessage.lineNumber())
                }
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // In functional-test builds the alert is confirmed right away, so tests don't
                // block on a dialog. Returning true tells the WebView the alert is handled.
                if (ECSuperEnvironment.buildType.isFunctionalTest() && result != null) {
                    result.confirm()
                    return true
                }
                // Returning false leaves the alert to the WebView's default handling.
                return false
            }
        }
    }

    override fun onCreateWebViewClient(): ECSuperWebView.ECSuperWebViewClient {
        return object : ECSuperWebView.ECSuperWebViewClient(this@ECWebView) {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val title = view?.title
                val progress = view?.progress
                log { "onPageFinished url=$url, title=$title, progress=$progress" }
                if (url == null) {
                    return
                }

                // Injection waits until the view reports 100 percent progress, and finish events
                // at lower progress are ignored.
                if (view?.progress == 100) {
                    val u = Uri.parse(url)
                    jsCssLoading(u)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clearing the flag lets the next page finishing load receive its own injection.
                isJsCssInjected = false
            }
        }
    }
}
