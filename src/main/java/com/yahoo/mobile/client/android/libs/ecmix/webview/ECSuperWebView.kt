/*
 * A WebView subclass that sets itself up after inflation, ignores loadUrl after destroy, uses the
 * back key for history navigation and forwards WebView callbacks to one optional listener. The
 * nested view and chrome clients read that listener through the owning view on each access, so a
 * listener set or replaced later takes effect at once. The chrome client stores the page title,
 * and the view client checks it when a page finishes to report a title-based error. Subclasses
 * customize through onApplyWebViewSettings and the two client factories, which run only from
 * onFinishInflate, called after inflation from layout XML.
 */
package com.yahoo.mobile.client.android.libs.ecmix.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.CallSuper
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import io.embrace.android.embracesdk.WebViewClientSwazzledHooks

/**
 * Generic customizable wrapper for WebView.
 * This handles the general setup in [onFinishInflate] and forwards
 * WebView callbacks to [ECSuperWebViewEventListener].
 *
 */
open class ECSuperWebView : WebView{

    companion object {
        private const val TAG = "ECSuperWebView"

        private const val WEBPAGE_ERROR_HTML_TITLE = "The page cannot be found,Access Denied,Webpage not available"
        /**
         * Passed as errorCode for title-detected errors; it lies outside the negative
         * WebViewClient ERROR_* range.
         */
        private const val WEBPAGE_ERROR_CODE = -999
    }

    /**
     * Set by destroy, cleared again in onFinishInflate, and checked by loadUrl.
     */
    private var isDestroyed = false

    /**
     * Written by the chrome client only for non-blank titles, so it keeps the last such title
     * until a new one arrives; read in onPageFinished.
     */
    private var webContentTitle: String? = null
    private var eventListener: ECSuperWebViewEventListener? = null

    fun setEventListener(listener: ECSuperWebViewEventListener?) {
        eventListener = listener
    }

    fun isDestroyed(): Boolean {
        return isDestroyed
    }

    override fun destroy() {
        isDestroyed = true
        super.destroy()
    }

    /**
     * Once destroy has run, the call returns without loading anything.
     */
    override fun loadUrl(url: String) {
        if (isDestroyed) {
            return
        }

        super.loadUrl(url)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    protected open fun onApplyWebViewSettings(settings: WebSettings) {
        // Empty by default; subclasses apply their own settings.
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Enable WebView contents debugging for non-release builds only
        setWebContentsDebuggingEnabled(ECSuperEnvironment.buildType.isNotRelease())

        val settings = settings
        // Settings are applied before the clients are created and attached.
        onApplyWebViewSettings(settings)
        webViewClient = onCreateWebViewClient()
        webChromeClient = onCreateWebChromeClient()
        isDestroyed = false
    }

    protected open fun onCreateWebViewClient(): ECSuperWebViewClient{
        // Can be override by the customization a subclass
        return ECSuperWebViewClient(this)
    }

    protected open fun onCreateWebChromeClient(): ECSuperWebChromeClient{
        // Can be override by the customization a subclass
        return ECSuperWebChromeClient(this)
    }

    /**
     * With history, the listener hears onGoBack before navigation and the event is consumed;
     * otherwise it goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (canGoBack()) {
                    eventListener?.onGoBack()
                    goBack()
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    open class ECSuperWebViewClient(
        private val webview: ECSuperWebView
    ) : WebViewClient(){

        /**
         * Read on each access, so it follows setEventListener calls made after the client was
         * created.
         */
        private val eventListener: ECSuperWebViewEventListener?
            get() {
                return webview.eventListener
            }

        @CallSuper
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Called before the null check, so it sees every page start.
            WebViewClientSwazzledHooks._preOnPageStarted(view, url, favicon)

            if (url == null) {
                return
            }

            // The owning view stands in for a null view so the listener always gets a non-null
            // WebView.
            this.eventListener?.onPageStarted(view?:webview, url, favicon)
        }

        @CallSuper
        override fun onPageFinished(view: WebView?, url: String?) {
            if (url == null) {
                return
            }

            val webContentTitle = webview.webContentTitle
            // The check is a substring test on the constant: a title such as "Webpage not
            // available" is found in it, so the listener gets an error with code -999 before
            // onPageFinished.
            if (webContentTitle != null && WEBPAGE_ERROR_HTML_TITLE.contains(webContentTitle)) {
                this.eventListener?.onPageReceivedError(view?:webview, WEBPAGE_ERROR_CODE, webContentTitle, url)
            }

            this.eventListener?.onPageFinished(view?:webview, url)
        }

        @CallSuper
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            this.eventListener?.onPageReceivedError(view?:webview, errorCode, description, failingUrl)
        }

        @CallSuper
        @SuppressLint("WebViewClientOnReceivedSslError")
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // A listener returning true has handled the SSL error itself; false or no listener
            // leaves the build-type branch below to resolve the handler.
            var isHandled = this.eventListener?.onReceivedSslError(view?:webview, handler, error) ?: false

            if (isHandled) {
                return
            }

            when (ECSuperEnvironment.buildType.isDebug()) {
                true -> {
                    handler?.proceed()
                }
                false -> {
                    handler?.cancel()
                }
            }
        }

        override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
            this.eventListener?.onScaleChanged(view?:webview, oldScale, newScale)
        }

        @CallSuper
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url == null) {
                return false
            }

            // False, including for a null URL or no listener, lets the WebView load the URL
            // itself.
            return this.eventListener?.shouldOverrideUrlLoading(view?:webview, url) ?: false
        }
    }

    open class ECSuperWebChromeClient(
        private val webview: ECSuperWebView
    ) : WebChromeClient(){

        private val eventListener: ECSuperWebViewEventListener?
            get() {
                return webview.eventListener
            }

        @CallSuper
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }

        @CallSuper
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            this.eventListener?.onProgressChanged(view?:webview, newProgress)
        }

        @CallSuper
        override fun onReceivedTitle(view: WebView?, title: String?) {
            //remove leading and trailing whitespace(s)
            val webcontentTitle = title?.trim { it <= ' ' }
            // The trimmed copy only screens out blank titles; the untrimmed title is what gets
            // stored.
            webcontentTitle?.let {
                if (it.isNotEmpty()) {
                    webview.webContentTitle = title
                }
            }

            // The listener is called for every title, with an empty string for null.
            this.eventListener?.onReceivedTitle(title?:"")
        }

        @CallSuper
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returning true tells the WebView the listener will answer filePathCallback; without
            // a listener false leaves the default handling.
            if (this.eventListener != null) {
                this.eventListener?.onShowFileChooser(filePathCallback)
                return true
            }
            return false
        }
    }
}
