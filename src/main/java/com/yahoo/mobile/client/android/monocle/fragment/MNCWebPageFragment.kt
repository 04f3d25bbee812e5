/*
 * Hosts one WebView that loads a URL taken from the fragment arguments, with optional zoom.
 * onCreate reads the arguments, and onViewCreated binds and configures the web view and hands it
 * to the tracking delegate. The URL is loaded only from that delegate's completion callback.
 * Page-start URLs and received titles go to a listener set by the host, and JavaScript alerts
 * appear as a dialog. A user profile change reloads the page once the fragment is started, and the
 * auto-cleared property passes the web view to onDestroyWebView for teardown.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.databinding.YmncFragmentWebpageBinding
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.monocle.util.NetworkUtils

/**
 * A web view to display WebPage content. It doesn't have a title bar of its own;
 * title and URL changes are reported through [HeaderChangeListener].
 * The page is loaded only after the tracking delegate has finished setting up the web view.
 */
class MNCWebPageFragment : Fragment() {

    private val binding by viewBinding(YmncFragmentWebpageBinding::bind)
    /**
     * Assigned in onViewCreated from the binding; the cleanup lambda gives the held web view to
     * onDestroyWebView.
     */
    private var webView: WebView by autoCleared { onDestroyWebView(it) }

    private var headerChangeListener: HeaderChangeListener? = null
    /**
     * Stays null if no arguments were set, and then onWebViewReady loads nothing.
     */
    private var url: String? = null
    private var enableZoom = true

    companion object {
        private const val TAG = "MNCWebPageFragment"

        private const val ARG_URL = "url"
        private const val ARG_ENABLE_ZOOM = "enable_zoom"

        /**
         * Values go into the arguments Bundle, so onCreate reads them back, including after the
         * fragment is recreated.
         */
        fun newInstance(url: String, enableZoom: Boolean = true) = MNCWebPageFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putBoolean(ARG_ENABLE_ZOOM, enableZoom)
            }
        }
    }

    interface HeaderChangeListener {
        fun onTitleChange(text: String?)
        fun onUrlChange(url: String)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // allow remote debugging only in non-release builds
        if (!MNCConfigManager.isRelease) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // initialize web view
        webView.settings.apply {
            // Append a custom string at the end of the existing user agent string.
            userAgentString = NetworkUtils.appendAppUserAgent(userAgentString)
            javaScriptEnabled = true
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"

            // With zoom, pinch zoom works without on-screen buttons, and the page is laid out at a
            // wide viewport and shown fitted to the screen.
            if (enableZoom) {
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
            }
        }
        if (enableZoom) {
            // The initial scale is a percentage, so 1 starts the page zoomed out as far as the web
            // view allows.
            webView.setInitialScale(1)
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The listener only gets non-null URLs, one per page start.
                url ?: return
                headerChangeListener?.onUrlChange(url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                return !url.startsWith("http") && !url.startsWith("https")
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {

                // Returning true stops the web view's own alert, so when the fragment is gone no
                // dialog appears at all.
                if (!isFragmentValid()) {
                    return true
                }
                // isFragmentValid has just confirmed an attached activity, which the non-null
                // context assertion relies on.
                AlertDialog.Builder(context!!).setMessage(message)
                    .setOnCancelListener { result?.cancel() }
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        if (!isFragmentValid()) {
                            // Checked again because the fragment may be removed while the dialog
                            // is open.
                            return@setPositiveButton
                        }
                        dialog.dismiss()
                        result?.confirm()
                    }.create().apply {
                        // Touching outside does not close the dialog; a back press cancels it, and
                        // the cancel listener then cancels the JavaScript result.
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                return true
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Confirm dialogs keep the default WebChromeClient handling.
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!isFragmentValid()) {
                    return
                }
                headerChangeListener?.onTitleChange(title)
            }
        }
    }

    /**
     * Valid means attached to an activity and neither being removed nor detached.
     */
    private fun isFragmentValid() = (activity != null) && !isRemoving && !isDetached

    /**
     * The web view must still have a ViewGroup parent, or the cast throws.
     */
    private fun onDestroyWebView(webView: WebView) {
        // Clear the current page before detaching and destroying the web view.
        webView.loadData("", "text/html", "utf-8")
        (webView.parent as ViewGroup).removeView(webView)
        webView.removeAllViews()
        // Destroyed last, after it is emptied and taken out of the view tree.
        webView.destroy()
    }

    private fun onWebViewReady() {
        url?.let {
            webView.loadUrl(it)
        }
    }

    /**
     * Returns true when a history step was taken; on false the host should do its own back
     * handling.
     */
    fun onBackPressed(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(ARG_URL)
            // A missing flag falls back to zoom enabled.
            enableZoom = it.getBoolean(ARG_ENABLE_ZOOM, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ymnc_fragment_webpage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = binding.webView
        initWebView()
        // The page loads only after the tracking delegate reports completion, whatever the status.
        // The callback is posted to the UI thread, and if the activity or the view is already gone
        // nothing is loaded.
        MonocleEnvironment.config.trackingDelegate.trackWebView(webView, object : MonocleEnvironment.IMNCCompletionCallback {
            override fun onCompleted(status: Int) {
                activity?.let {
                    it.runOnUiThread {
                        if (view != null) {
                            onWebViewReady()
                        }
                    }
                }
            }
        })
        // Registered with this fragment as the owner and removed again in onDestroyView.
        UserProfileRegistry.observeUserProfile(this, onUserProfileChanged)
    }

    override fun onDestroyView() {
        UserProfileRegistry.removeObserveUserProfile(onUserProfileChanged)
        super.onDestroyView()
    }

    /**
     * Set when the fragment is constructed, so it exists before onViewCreated registers it, even
     * though it is declared later.
     */
    private val onUserProfileChanged = Observer<MonocleEnvironment.UserProfile> { _ ->
        reload()
    }

    fun reload() {
        // The reload waits until the lifecycle is at least started, so a profile change in the
        // background takes effect on return.
        lifecycleScope.launchWhenStarted { webView.reload() }
    }

    /**
     * Passing null stops forwarding title and URL changes.
     */
    fun setHeaderChangeListener(listener: HeaderChangeListener?) {
        headerChangeListener = listener
    }
}
