/*
 * Extends WebView for shopping pages: it turns signals from the loaded page into app actions and
 * forwards page events to one listener. Its WebViewClient watches resource loads for special
 * ecshoppingwebview URLs, refreshes carts or asks for login on cart and pay-ok pages, and injects
 * bundled CSS and JS once per page load on Yahoo-domain URLs. A JavaScript bridge named "droid"
 * lets page scripts report whether markup looks complete, which can trigger up to three reloads,
 * and mark the page finished. isPageFinished and isJsCssInjected are cleared in onPageStarted and
 * set once loading completes. Scroll and over-scroll events reach onScrollListener unless
 * setScrollListenerEnabled(false) was called.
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
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.Environment
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecstore.ui.TabOverScrollGestureDetector
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.scrollable.ECSuperScrollable
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lint suppression is needed because init turns JavaScript on for every instance.
 */
@SuppressLint("SetJavaScriptEnabled")
open class ECWebView : WebView, ECSuperScrollable, TabOverScrollGestureDetector.OverScrollGestureListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, style: Int) : super(context, attrs, style)

    companion object {
        private val TAG = ECWebView::class.java.simpleName

        // Matched case-insensitively in onLoadResource; the match itself does nothing beyond the
        // listener's onLoadResource call, which every non-empty URL gets.
        const val URL_PAGE_LOADED_OK: String = "https://ecshoppingwebview/domReady"

        // Matched by prefix and case-sensitively, so query parameters may follow it.
        const val URL_LOG_EVENT: String = "https://ecshoppingwebview/logEvent"
        const val URL_UPDATE_CART: String = "https://ecshoppingwebview/updateCart"
        const val URL_SET_REMINDER: String = "https://ecshoppingwebview/setReminder"
        // checkhtmlValidity reloads only while reloadCounter is below this, so at most three
        // reloads happen in a row before the counter resets.
        private const val RELOAD_THRESHOLD = 3
    }

    /**
     * Set only by loadWebPage after the URL passes UriUtils.checkUrl; loadHtmlData leaves it
     * unchanged.
     */
    var initialPageUrl: String? = null
        private set
    /**
     * Set by loadHtmlData and cleared by the next onPageFinished that reaches progress 100; while
     * set, a product page URL is not stored in reloadedUrl.
     */
    private var isFromHtmlData = false

    override var onScrollListener: ECSuperScrollable.OnScrollListener? = null
    /**
     * False from onPageStarted; true once onPageFinished sees progress 100, or when page script
     * calls the bridge's onPageLoadedSuccess.
     */
    var isPageFinished = false
        get() = field
        private set(value) {
            field = value
        }

    /**
     * Guards injectJsCss so CSS and JS are added once per page load; onPageStarted clears it.
     */
    private var isJsCssInjected = false
    internal var webViewEventListener: OnWebViewEventListener? = null

    /**
     * Assigned at the end of init; gates both onScroll and onOverScrolled callbacks.
     */
    private var enableScrollListener: Boolean

    /**
     * Lazy, so the detector is built on the first touch event rather than during construction.
     */
    private val scrollGestureDetector: GestureDetector by lazy {
        TabOverScrollGestureDetector(context, this, this)
    }

    init {

        
        
    // setWebContentsDebuggingEnabled is static, so it enables debugging for every WebView in the
    // process, in debug or dogfood builds only.
    if (ECShoppingApplication.isDebugOrDogfood()) { 
        WebView.setWebContentsDebuggingEnabled(true)
    }
        
        isFocusable = true
        isFocusableInTouchMode = true
        settings.setSupportZoom(true)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "utf-8"
        // The custom agent is derived from the WebView's default one.
        settings.userAgentString = NetworkUtils.getCustomUserAgent(settings.userAgentString)

        // Page scripts reach JIFace methods as window.droid.
        this.addJavascriptInterface(JIFace(this), "droid")
        this.webViewClient = object : WebViewClient() {

            override fun onLoadResource(view: WebView?, url: String?) {
                // The listener sees every non-empty resource URL before the special URLs below are
                // handled.
                view ?: return
                if (url.isNullOrEmpty()) {
                    return
                }
                webViewEventListener?.onLoadResource(view, url)
                when {
                    url.equals(URL_PAGE_LOADED_OK, ignoreCase = true) -> {
                        // the page signalled it is ready, nothing else to do
                    }
                    // Logged-in users get a cart fetch whose result is not observed here;
                    // otherwise a login prompt is shown only when the context is an Activity, and
                    // nothing happens if it is not.
                    url.equals(URL_UPDATE_CART, ignoreCase = true) -> {
                        val context = context
                        if (ShpAccountManager.getInstance().isLogin) {
                            ECShoppingClient.getInstance()
                                .getCarts(true)
                                .subscribe()
                        } else if (context is Activity) {
                            ShpAccountManager.getInstance().askUserLogin(context)
                        }
                    }
                    // For example URL_LOG_EVENT + "?n=a&l=b&p=c" calls onLogEvent("a", "b", "c");
                    // absent parameters arrive as null.
                    url.startsWith(URL_LOG_EVENT) -> {
                        val uri = Uri.parse(url)
                        val n = uri.getQueryParameter("n")
                        val l = uri.getQueryParameter("l")
                        val p = uri.getQueryParameter("p")
                        webViewEventListener?.onLogEvent(n, l, p)
                    }
                    else -> {
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (url.isNullOrEmpty()) {
                    return
                }
                view ?: return
                // onPageFinished can fire before progress hits 100; those calls return here, so
                // flags, injection and the listener wait for a call at 100.
                view.takeIf {
                    it.progress == 100
                } ?: return
                isPageFinished = true
                injectJsCss(url)
                // Cart pages and the pay-ok page trigger the same refresh-or-login step as the
                // updateCart signal; the two checks run independently.
                if (url.contains(WebConstants.PATH_SHOPPING_CART) || url.contains(WebConstants.PATH_SHOPPING_CART_NEW)) {
                    val context = context
                    if (ShpAccountManager.getInstance().isLogin) {
                        ECShoppingClient.getInstance().getCarts(true).subscribe()
                    } else if (context is Activity) {
                        ShpAccountManager.getInstance().askUserLogin(context)
                    }
                }

                if (url.contains(WebConstants.PATH_CHECKOUT_PAYOK)) {
                    val context = context
                    if (ShpAccountManager.getInstance().isLogin) {
                        ECShoppingClient.getInstance().getCarts(true).subscribe()
                    } else if (context is Activity) {
                        ShpAccountManager.getInstance().askUserLogin(context)
                    }
                }

                // A product item page URL, compared by exact path ignoring case, is kept so
                // checkhtmlValidity can report it once the markup passes.
                val uri = Uri.parse(url)
                if (isFromHtmlData.not() && uri != null) {
                    if (WebConstants.PATH_PRODUCT_ITEM.equals(uri.path, ignoreCase = true)) {
                        reloadedUrl = url
                    }
                }
                isFromHtmlData = false
                webViewEventListener?.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                view ?: return
                url ?: return
                // Clearing both flags lets the next finished load inject CSS and JS again.
                isPageFinished = false
                isJsCssInjected = false
                webViewEventListener?.onPageStarted(view, url)
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                if (ECShoppingApplication.isDebug() ||
                    (ECShoppingApplication.isDebugOrDogfood() && PreferenceUtils.webViewHost !== Environment.PROD)) {
                    handler?.proceed() // Ignore SSL certificate errors
                } else {
                    handler?.cancel()
                }
            }

            override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
                view ?: return
                webViewEventListener?.onScaleChanged(view, oldScale, newScale)
                super.onScaleChanged(view, oldScale, newScale)
            }

            // A missing view or URL returns true, which stops the load; otherwise the listener
            // decides, and with no listener false lets WebView load normally.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view ?: return true
                val url = url ?: return true
                val cancelLoad = webViewEventListener?.shouldOverrideUrlLoading(view, url) ?: false
                return cancelLoad
            }
        }

        // Titles are forwarded only when non-empty; without a listener the file chooser returns
        // false so WebView applies its default handling.
        this.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrEmpty()) {
                    webViewEventListener?.onReceivedTitle(title)
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                view ?: return
                webViewEventListener?.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                view ?: return false
                return webViewEventListener?.onShowFileChooser(view, filePathCallback, fileChooserParams) ?: false
            }
        }
        enableScrollListener = true
    }

    /**
     * Called from onPageFinished; non-Yahoo URLs get nothing injected.
     */
    private fun injectJsCss(_url: String) {
        if (!UriUtils.isYahooDomain(_url)) {
            return
        }

        if (isJsCssInjected) {
            return
        }

        injectAssetsFile("ecswv.css")
        injectAssetsFile("ecswv.js")

        isJsCssInjected = true
    }

    /**
     * Encodes with NO_WRAP so the result has no line breaks and fits in the single-quoted
     * JavaScript string given to atob; an IOException is printed and the initial empty result is
     * returned.
     */
    private fun readFileEncodeToBase64(filename: String): String {
        var base64encode = ""
        try {
            val input = context.assets.open(filename)
            input.use {
                val bytes = ByteArray(it.available()).apply {
                    it.read(this)
                }
                base64encode = Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return base64encode
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each hops to MainScope to
     * read the URL and posts UI work back to the view; the weak reference keeps the bridge from
     * holding the view alive.
     */
    private class JIFace(webView: ECWebView) {

        val webViewRef: WeakReference<ECWebView> = WeakReference(webView)
        private val scope = MainScope()

        // Reloads the page while the product markup looks incomplete, up to RELOAD_THRESHOLD times
        @JavascriptInterface
        fun checkhtmlValidity(data: String) {
            scope.launch {
                val isYahooDomain = UriUtils.isYahooDomain(webViewRef.get()?.url)
                if (!isYahooDomain) {
                    return@launch
                }
                withContext(Dispatchers.Default) {
                    val webView = webViewRef.get() ?: return@withContext
                    // Retries when an empty href appears without productError, or the pspec_num
                    // select is empty. Example: three failing checks give counter 1, 2, 3 with a
                    // reload each; a fourth failing call sees 3, resets to 0 and reports finished.
                    if ((data.contains("href=\"\"") && !data.contains("productError") ||
                            data.contains("pspec_num\"></select>")) &&
                        (webView.reloadCounter < RELOAD_THRESHOLD)) {
                        webView.reloadCounter++
                        webView.post {
                            // Without a listener nothing is done, not even the reload, though the
                            // counter was already raised.
                            if (webView.webViewEventListener == null) {
                                return@post
                            }
                            webView.webViewEventListener?.onReload()
                            webView.reload()
                        }
                    } else {
                        webView.reloadCounter = 0
                        webView.post {
                            if (webView.webViewEventListener == null) {
                                return@post
                            }
                            // Reports the stored product URL, falling back to an empty string when
                            // onPageFinished stored none.
                            webView.webViewEventListener?.onPageFinished(
                                webView,
                                if (webView.reloadedUrl != null) webView.reloadedUrl!! else "")
                            webView.isUnderHtmlChecking = false
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        fun onPageLoadedSuccess() {
            scope.launch {
                val isYahooDomain = UriUtils.isYahooDomain(webViewRef.get()?.url)
                if (!isYahooDomain) {
                    return@launch
                }
                withContext(Dispatchers.Default) {
                    // The private setter is reachable here because JIFace is nested in ECWebView.
                    webViewRef.get()?.isPageFinished = true
                }
            }
        }
    }

    @Deprecated("App didn't make sure we can remove checkhtmlValidity() anymore, but don't propagate the usage of reloadCounter")
    private var reloadCounter = 0

    private var isUnderHtmlChecking = false

    private var reloadedUrl: String? = null


    /**
     * Wraps the Base64 text in a javascript: URL whose function decodes it with atob and appends
     * it to head; names ending in ".css" become a style node, so "ecswv.js" becomes a script node.
     */
    fun injectAssetsFile(filename: String) {
        val base64encode = readFileEncodeToBase64(filename)
        val head = "var head = document.getElementsByTagName('head')[0];"
        val type = if (filename.endsWith(".css")) "style" else "script"
        val node = "var node = document.createElement('$type');"
        val setText = "node.innerHTML = window.atob('$base64encode');"
        val appendNode = "head.appendChild(node);"
        val script =
            """javascript:(function(){$head$node$setText$appendNode})()"""
        loadUrl(script)
    }

    /**
     * Null data is ignored; the flag is set before loading so the resulting onPageFinished sees
     * it.
     */
    fun loadHtmlData(_baseUrl: String?, data: String?) {
        if (data != null) {
            isFromHtmlData = true
            loadDataWithBaseURL(_baseUrl, data, "text/html", "UTF-8", null)
        }
    }

    /**
     * An empty result from checkUrl aborts. Account cookies are synced before loadUrl inside the
     * view tree's lifecycle scope, so the view must have a lifecycle owner or nothing loads;
     * runCatching discards any failure.
     */
    fun loadWebPage(_url: String) {
        val url = UriUtils.checkUrl(_url, TAG)
        if (url.isEmpty()) {
            return
        }

        this.initialPageUrl = url

        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                ShpAccountManager.getInstance().syncWebViewAccountCookies()
                ShpAccountManager.getInstance().syncWebViewACookie(url)
                // Sends the app's package name in the X-REQUESTED-WITH header.
                loadUrl(url, mutableMapOf("X-REQUESTED-WITH" to context.packageName))
                YCrashManager.leaveBreadcrumb("loadWebPage() url=$url")
            }
        }
    }

    override val isScrollEnabled: Boolean
        get() = true

    override fun onGestureOverScrolled(over: Boolean) {
        if (enableScrollListener) {
            onScrollListener?.onOverScrolled(over)
        }
    }

    /**
     * With back history the key is always consumed; the listener may return true from onGoBack to
     * handle it itself, otherwise the view goes back. Without history the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            if (webViewEventListener == null || webViewEventListener?.onGoBack() == false) {
                goBack()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (enableScrollListener) {
            onScrollListener?.onScroll(this, l, t)
        }
    }

    /**
     * The detector sees every event but its result is ignored; WebView still handles the touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scrollGestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * Only one listener is kept; passing null removes all forwarding.
     */
    fun setOnECWebViewEventListener(l: OnWebViewEventListener?) {
        this.webViewEventListener = l
    }

    /**
     * Toggles both scroll and over-scroll callbacks together.
     */
    fun setScrollListenerEnabled(enable: Boolean) {
        this.enableScrollListener = enable
    }

}
