/*
 * Wraps Android's WebView for the shopping pages: each constructor turns on JavaScript, DOM
 * storage, zoom and a customized user agent, registers the JIFace bridge as "droid", and installs
 * a WebViewClient and WebChromeClient that forward page events to one OnWebViewEventListener.
 * Pages signal the app in two ways: by requesting the fixed ecshoppingwebview URLs, which
 * onLoadResource turns into cart refreshes or log events, or by calling the bridge, which checks
 * the returned html and may reload the page. Page state lives in a few flags: onPageStarted clears
 * isPageFinished and isJsCssInjected, onPageFinished sets the first and injects bundled CSS and JS
 * on Yahoo domains, and loadHtmlData marks the next finish as coming from inline html. Cart, log
 * and listener page-finished handling run in the view tree's lifecycle scope and are skipped when
 * the view has no such owner.
 */
package com.yahoo.mobile.client.android.ecshopping.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.util.Base64
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebEnvironment
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SuppressLint covers the javaScriptEnabled = true set in every constructor; the class is open, so
 * subclasses inherit all the client and bridge wiring done there.
 */
@SuppressLint("SetJavaScriptEnabled")
open class ShpWebView : WebView {

    companion object {
        /**
         * Tag passed to ShpUriUtils.checkUrl in loadWebPage.
         */
        private const val TAG = "ECWebView"

        /**
         * URLs the page requests as resources to signal the app; onLoadResource matches domReady
         * and updateCart exactly, ignoring case, and logEvent by a case-sensitive prefix so its
         * query string can carry data.
         */
        const val URL_LOG_EVENT = "https://ecshoppingwebview/logEvent"
        const val URL_PAGE_LOADED_OK = "https://ecshoppingwebview/domReady"
        const val URL_UPDATE_CART = "https://ecshoppingwebview/updateCart"
        const val URL_SET_REMINDER = "https://ecshoppingwebview/setReminder"

        /**
         * Cap on consecutive reloads in checkhtmlValidity: with 3, html that keeps looking
         * incomplete is reloaded at most three times, and the fourth check reports the page as
         * finished and resets the count.
         */
        private const val RELOAD_THRESHOLD = 3
    }

    /**
     * Last URL accepted by checkUrl in loadWebPage; it is set before the lifecycle owner lookup,
     * so it holds even when that load is then skipped.
     */
    var initialPageUrl: String? = null
        private set

    /**
     * Cleared in onPageStarted, set in onPageFinished only once progress is 100, and also set by
     * the bridge's onPageLoadedSuccess.
     */
    var isPageFinished: Boolean = false
        private set

    /**
     * Set by loadHtmlData so the next onPageFinished does not record a gdsale URL in reloadedUrl;
     * that handler clears it again after the check.
     */
    private var isFromHtmlData: Boolean = false
    private var isUnderHtmlChecking: Boolean = false
    /**
     * Guard so injectJsCss adds the bundled CSS and JS once per page load; onPageStarted resets it
     * for the next page.
     */
    private var isJsCssInjected: Boolean = false

    /**
     * App didn't make sure we can remove checkhtmlValidity() anymore, but don't propagate the usage of reloadCounter
     */
    @Deprecated("App didn't make sure we can remove checkhtmlValidity() anymore, but don't propagate the usage of reloadCounter")
    private var reloadCounter: Int = 0
    /**
     * URL of the last finished gdsale page not loaded from inline html; checkhtmlValidity hands it
     * to the listener's onPageFinished.
     */
    private var reloadedUrl: String? = null
    /**
     * Receiver of every forwarded callback; while null, the clients fall back to WebView's default
     * handling and the bridge neither reloads nor reports.
     */
    private var webViewEventListener: OnWebViewEventListener? = null

    /**
     * Installs the settings, the bridge and both clients; the other two constructors repeat this
     * setup line for line, so a change here must be made in all three.
     */
    constructor(context: Context) : super(context) {
        // setWebContentsDebuggingEnabled is static, so this switch applies to every WebView in the
        // process, enabled only in debug or dogfood builds.
        WebView.setWebContentsDebuggingEnabled(ECSuperEnvironment.buildType.isDebugOrDogfood())
        isFocusable = true
        isFocusableInTouchMode = true
        with(settings) {
            setSupportZoom(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            // The custom agent is built from the default string WebView already supplies, so the
            // platform part is kept.
            userAgentString = ShpNetworkUtils.getCustomUserAgent(userAgentString)
        }
        // Exposes JIFace to page scripts as window.droid; the bridge keeps only a weak reference
        // back to this view.
        addJavascriptInterface(JIFace(this), "droid")
        webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                if (view == null) return
                if (url.isNullOrEmpty()) return

                // The listener sees every resource, the signal URLs included, before any of them
                // is handled below.
                webViewEventListener?.onLoadResource(view, url)

                // The domReady signal needs no further handling here
                if (url.equals(URL_PAGE_LOADED_OK, true)) {
                    return
                }

                // Without a lifecycle owner the cart and log signals are dropped; launching in the
                // owner's scope cancels pending work once that lifecycle is destroyed.
                val owner: LifecycleOwner = this@ShpWebView.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch {
                    // An updateCart signal refreshes the carts for a logged-in user; otherwise it
                    // asks for login, but only when the view's context is an Activity.
                    if (url.equals(URL_UPDATE_CART, true)) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    } else if (url.startsWith(URL_LOG_EVENT)) {
                        Uri.parse(url).let { uri ->
                            val pageName = uri.getQueryParameter("n")
                            val pageLevel = uri.getQueryParameter("l")
                            val pageParams = uri.getQueryParameter("p")

                            webViewEventListener?.onLogEvent(pageName, pageLevel, pageParams)
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (view == null) return
                if (url == null) return

                // Both flags are reset here so the page about to load gets its own finish and its
                // own injection.
                isPageFinished = false
                isJsCssInjected = false
                webViewEventListener?.onPageStarted(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (url.isNullOrEmpty()) return
                if (view == null) return
                // Calls made before progress reaches 100 are ignored, so the flag, injection and
                // listener only react to a fully loaded page.
                if (view.progress != 100) return

                isPageFinished = true

                // Inject js and css once per page for Yahoo domains
                injectJsCss(url)

                // Without a lifecycle owner the cart refresh, the gdsale bookkeeping and the
                // listener's onPageFinished are skipped, though isPageFinished and injection have
                // already happened above.
                val owner: LifecycleOwner = this@ShpWebView.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch {
                    // Reaching the cart or checkout preview page refreshes the carts for a
                    // logged-in user, or asks an Activity context to log in.
                    if (url.contains("pay/shoppingcart.aspx") || url.contains("checkout/preview")) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    }

                    // The payment-complete page triggers the same refresh or login prompt, checked
                    // separately from the block above.
                    if (url.contains("checkout/payok")) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    }

                    val uri = Uri.parse(url)
                    if (!isFromHtmlData && uri != null
                        && "gdsale/gdsale.asp".equals(uri.path, true)) {
                        // Remembered so checkhtmlValidity() can report this page once the html is valid
                        reloadedUrl = url
                    }
                    // Cleared only after the gdsale check, so just the first finish after
                    // loadHtmlData counts as inline html.
                    isFromHtmlData = false
                    webViewEventListener?.onPageFinished(view, url)
                }
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                if (view == null) return
                webViewEventListener?.onScaleChanged(view, oldScale, newScale)
                // The listener is told first, then WebViewClient's own handling runs.
                super.onScaleChanged(view, oldScale, newScale)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Debug builds and any host other than PROD continue past certificate errors; a
                // non-debug build on the PROD host cancels the load.
                if (ECSuperEnvironment.buildType.isDebug()
                    || ShpPreferenceUtils.webViewHost != ShpWebEnvironment.PROD) {
                    handler?.proceed()
                } else {
                    handler?.cancel()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true stops WebView from loading the URL, so null arguments block
                // navigation; with no listener the method returns false and WebView loads the URL
                // itself.
                if (view == null) return true
                if (url == null) return true

                return webViewEventListener?.shouldOverrideUrlLoading(view, url) ?: return false
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (view == null) return
                webViewEventListener?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Null or empty titles are not forwarded to the listener.
                if (title.isNullOrEmpty()) return
                webViewEventListener?.onReceivedTitle(title)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // Returning false tells WebView no chooser was shown; that happens for a null view
                // or no listener, otherwise the listener decides and takes over filePathCallback.
                if (webView == null) return false
                return webViewEventListener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: return false
            }
        }
    }

    /**
     * Same setup as the one-argument constructor, for inflation from layout attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        WebView.setWebContentsDebuggingEnabled(ECSuperEnvironment.buildType.isDebugOrDogfood())
        isFocusable = true
        isFocusableInTouchMode = true
        with(settings) {
            setSupportZoom(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            userAgentString = ShpNetworkUtils.getCustomUserAgent(userAgentString)
        }
        addJavascriptInterface(JIFace(this), "droid")
        webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                if (view == null) return
                if (url.isNullOrEmpty()) return

                webViewEventListener?.onLoadResource(view, url)

                // The domReady signal needs no further handling here
                if (url.equals(URL_PAGE_LOADED_OK, true)) {
                    return
                }

                val owner: LifecycleOwner = this@ShpWebView.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch {
                    if (url.equals(URL_UPDATE_CART, true)) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    } else if (url.startsWith(URL_LOG_EVENT)) {
                        Uri.parse(url).let { uri ->
                            val pageName = uri.getQueryParameter("n")
                            val pageLevel = uri.getQueryParameter("l")
                            val pageParams = uri.getQueryParameter("p")

                            webViewEventListener?.onLogEvent(pageName, pageLevel, pageParams)
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (view == null) return
                if (url == null) return

                isPageFinished = false
                isJsCssInjected = false
                webViewEventListener?.onPageStarted(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (url.isNullOrEmpty()) return
                if (view == null) return
                if (view.progress != 100) return

                isPageFinished = true

                // Inject js and css once per page for Yahoo domains
                injectJsCss(url)

                val owner: LifecycleOwner = this@ShpWebView.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch {
                    if (url.contains("pay/shoppingcart.aspx") || url.contains("checkout/preview")) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    }

                    if (url.contains("checkout/payok")) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    }

                    val uri = Uri.parse(url)
                    if (!isFromHtmlData && uri != null
                        && "gdsale/gdsale.asp".equals(uri.path, true)) {
                        // Remembered so checkhtmlValidity() can report this page once the html is valid
                        reloadedUrl = url
                    }
                    isFromHtmlData = false
                    webViewEventListener?.onPageFinished(view, url)
                }
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                if (view == null) return
                webViewEventListener?.onScaleChanged(view, oldScale, newScale)
                super.onScaleChanged(view, oldScale, newScale)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                if (ECSuperEnvironment.buildType.isDebug()
                    || ShpPreferenceUtils.webViewHost != ShpWebEnvironment.PROD) {
                    handler?.proceed()
                } else {
                    handler?.cancel()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view == null) return true
                if (url == null) return true

                return webViewEventListener?.shouldOverrideUrlLoading(view, url) ?: return false
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (view == null) return
                webViewEventListener?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (title.isNullOrEmpty()) return
                webViewEventListener?.onReceivedTitle(title)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                if (webView == null) return false
                return webViewEventListener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: return false
            }
        }
    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        WebView.setWebContentsDebuggingEnabled(ECSuperEnvironment.buildType.isDebugOrDogfood())
        isFocusable = true
        isFocusableInTouchMode = true
        with(settings) {
            setSupportZoom(true)
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "utf-8"
            userAgentString = ShpNetworkUtils.getCustomUserAgent(userAgentString)
        }
        addJavascriptInterface(JIFace(this), "droid")
        webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                if (view == null) return
                if (url.isNullOrEmpty()) return

                webViewEventListener?.onLoadResource(view, url)

                // The domReady signal needs no further handling here
                if (url.equals(URL_PAGE_LOADED_OK, true)) {
                    return
                }

                val owner: LifecycleOwner = this@ShpWebView.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch {
                    if (url.equals(URL_UPDATE_CART, true)) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    } else if (url.startsWith(URL_LOG_EVENT)) {
                        Uri.parse(url).let { uri ->
                            val pageName = uri.getQueryParameter("n")
                            val pageLevel = uri.getQueryParameter("l")
                            val pageParams = uri.getQueryParameter("p")

                            webViewEventListener?.onLogEvent(pageName, pageLevel, pageParams)
                        }
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (view == null) return
                if (url == null) return

                isPageFinished = false
                isJsCssInjected = false
                webViewEventListener?.onPageStarted(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (url.isNullOrEmpty()) return
                if (view == null) return
                if (view.progress != 100) return

                isPageFinished = true

                // Inject js and css once per page for Yahoo domains
                injectJsCss(url)

                val owner: LifecycleOwner = this@ShpWebView.findViewTreeLifecycleOwner() ?: return
                owner.lifecycleScope.launch {
                    if (url.contains("pay/shoppingcart.aspx") || url.contains("checkout/preview")) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    }

                    if (url.contains("checkout/payok")) {
                        val viewContext = context
                        if (ShpAccountManager.getInstance().isLogin()) {
                            ShpShoppingClient.getInstance().getCarts(true)
                        } else if (viewContext is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(viewContext)
                        }
                    }

                    val uri = Uri.parse(url)
                    if (!isFromHtmlData && uri != null
                        && "gdsale/gdsale.asp".equals(uri.path, true)) {
                        // Remembered so checkhtmlValidity() can report this page once the html is valid
                        reloadedUrl = url
                    }
                    isFromHtmlData = false
                    webViewEventListener?.onPageFinished(view, url)
                }
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                if (view == null) return
                webViewEventListener?.onScaleChanged(view, oldScale, newScale)
                super.onScaleChanged(view, oldScale, newScale)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                if (ECSuperEnvironment.buildType.isDebug()
                    || ShpPreferenceUtils.webViewHost != ShpWebEnvironment.PROD) {
                    handler?.proceed()
                } else {
                    handler?.cancel()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view == null) return true
                if (url == null) return true

                return webViewEventListener?.shouldOverrideUrlLoading(view, url) ?: return false
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (view == null) return
                webViewEventListener?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (title.isNullOrEmpty()) return
                webViewEventListener?.onReceivedTitle(title)
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                if (webView == null) return false
                return webViewEventListener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: return false
            }
        }
    }

    /**
     * Runs only for Yahoo-domain URLs and at most once between onPageStarted calls; the stylesheet
     * is appended before the script.
     */
    private fun injectJsCss(url: String) {
        if (!ShpUriUtils.isYahooDomain(url)) return
        if (isJsCssInjected) return

        injectAssetsFile("ecswv.css")
        injectAssetsFile("ecswv.js")
        isJsCssInjected = true
    }

    /**
     * Reads the asset into a buffer sized by available() and returns it as Base64 without line
     * breaks; on IOException it prints the stack trace and returns an empty string, which
     * injectAssetsFile still injects.
     */
    private fun readFileEncodeToBase64(filename: String): String {
        return try {
            context.assets.open(filename).use { inputStream ->
                val size: Int = inputStream.available()
                val bytes = ByteArray(size)
                inputStream.read(bytes)
                Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Base64 lets any file text sit inside the single-quoted JavaScript literal without escaping,
     * and the page decodes it with window.atob. A name ending in .css becomes a style element,
     * anything else a script element, so ecswv.js becomes a script appended to the head. Being
     * public, it checks neither the domain nor isJsCssInjected.
     */
    fun injectAssetsFile(filename: String) {
        val str = readFileEncodeToBase64(filename)
        loadUrl("javascript:(function(){"
                + "var head = document.getElementsByTagName('head')[0];"
                + "var node = document.createElement('"
                + (if (filename.endsWith(".css")) "style" else "script")
                + "');"
                + "node.innerHTML = window.atob('"
                + str
                + "');"
                + "head.appendChild(node);"
                + "})()")
    }

    /**
     * Null content loads nothing and leaves isFromHtmlData as it was; otherwise the flag is set
     * before loading so the resulting onPageFinished treats the page as inline html.
     */
    fun loadHtmlData(baseUrl: String?, content: String?) {
        if (content != null) {
            isFromHtmlData = true
            loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * checkUrl returning an empty result rejects the URL, and nothing is loaded or remembered.
     */
    fun loadWebPage(url: String) {
        val checkedUrl = ShpUriUtils.checkUrl(url, TAG)
        if (checkedUrl.isEmpty()) return
        initialPageUrl = checkedUrl

        val owner: LifecycleOwner = findViewTreeLifecycleOwner() ?: return
        // Cookies for the URL are refreshed before loadUrl, so the request starts after the
        // refresh; the X-REQUESTED-WITH header carries the app's package name, and any Throwable
        // from these steps is swallowed.
        owner.lifecycleScope.launch {
            try {
                ShpAccountManager.getInstance().refreshWebViewCookies(checkedUrl)
                loadUrl(checkedUrl, mutableMapOf("X-REQUESTED-WITH" to context.packageName))
                // The breadcrumb is left only when loadUrl returned without throwing.
                YCrashManager.leaveBreadcrumb("loadWebPage() url=$checkedUrl")
            }
            catch (ignore: Throwable) {}
        }
    }

    /**
     * With back history the back key is always consumed: the listener's onGoBack gets first say,
     * and goBack runs only when there is no listener or it returns false. Without history the key
     * goes to WebView's default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if (webViewEventListener == null || !webViewEventListener!!.onGoBack()) {
                goBack()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    fun setOnECWebViewEventListener(listener: OnWebViewEventListener?) {
        this.webViewEventListener = listener
    }

    /**
     * Object behind window.droid. WebView calls its methods on a background thread, so each one
     * first hops to the main thread through MainScope to read the view's url, then does its work
     * on Dispatchers.Default.
     */
    private class JIFace(webView: ShpWebView) {

        /**
         * Weak so the page's bridge does not keep the view alive; every use re-reads it and stops
         * once the view has been collected.
         */
        private val webViewRef = WeakReference(webView)
        /**
         * Main-thread scope for the bridge's coroutines; each coroutine re-checks the weak
         * reference before touching the view.
         */
        private val scope = MainScope()

        @JavascriptInterface
        fun checkhtmlValidity(data: String) {
            scope.launch {
                // Reads url on the main thread, as WebView requires, and ignores calls from pages
                // outside Yahoo domains.
                if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) return@launch

                withContext(Dispatchers.Default) {
                    val webView = webViewRef.get() ?: return@withContext
                    // html counts as incomplete when it has an empty href without productError, or
                    // an empty pspec_num select; && binds tighter than ||, so the productError
                    // test applies only to the href case. Example: with reloadCounter at 2,
                    // incomplete html causes a third reload; at 3 the else branch reports the page
                    // instead.
                    if ((data.contains("href=\"\"") && !data.contains("productError")
                            || data.contains("pspec_num\"></select>"))
                        && webView.reloadCounter < RELOAD_THRESHOLD) {
                        // The html looks incomplete: reload, at most RELOAD_THRESHOLD times in a row
                        webView.reloadCounter++
                        webView.post {
                            // Anything touching the view is posted back to the UI thread; with no
                            // listener the post does nothing, so no reload happens even though the
                            // counter was raised.
                            if (webView.webViewEventListener == null) return@post
                            webView.webViewEventListener?.onReload()
                            webView.reload()
                        }
                    } else {
                        /** When valid html is loaded, call webViewEventListener.onPageFinished()  **/
                        webView.reloadCounter = 0
                        webView.post {
                            if (webView.webViewEventListener == null) return@post
                            // Passes the recorded gdsale URL, or an empty string when none was
                            // recorded.
                            webView.webViewEventListener?.onPageFinished(webView, webView.reloadedUrl ?: "")
                            webView.isUnderHtmlChecking = false
                        }
                    }
                }
            }
        }

        /** Marks the page as finished when the web side reports it has loaded **/
        @JavascriptInterface
        fun onPageLoadedSuccess() {
            // Called from page script; like checkhtmlValidity it ignores non-Yahoo pages, then
            // marks the page finished whatever the load progress.
            scope.launch {
                if (!ShpUriUtils.isYahooDomain(webViewRef.get()?.url)) return@launch

                withContext(Dispatchers.Default) {
                    webViewRef.get()?.isPageFinished = true
                }
            }
        }
    }

}
