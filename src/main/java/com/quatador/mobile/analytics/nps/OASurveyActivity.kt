/*
 * Shows an NPS survey page in a WebView and reports how it ended. onCreate reads the survey URL
 * and instance id from the launching intent, then sets up the WebView with a lazily created
 * SurveyWebViewClient. It also loads the allowed redirect domains from OASurveyCache and then
 * loads the page. When the survey URL finishes loading for the first time, the client records it
 * in the cache and logs a shown event. Each navigation the WebView asks about goes to
 * handleSurveyResponse, which either keeps the load in the WebView or closes the screen with a
 * done event. Back presses walk the WebView history before cancelling.
 */
package com.quatador.mobile.analytics.nps

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.quatador.mobile.analytics.nps.EventLogger.NPSSurveyEvents
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_DONE_URL
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_SURVEY_INSTANCE_ID
import com.quatador.mobile.analytics.nps.EventLogger.PARAM_KEY_SURVEY_URL
import java.util.Locale
import kotlin.jvm.JvmField

class OASurveyActivity: AppCompatActivity() {

    private var surveyUrl: String? = null
    private var surveyInstanceId: String? = null
    private var webViewClient: SurveyWebViewClient? = null
    private lateinit var language: String
    /**
     * Domains whose hosts may open inside the WebView. This is filled in onCreate before the page
     * loads, and handleSurveyResponse reads it on every navigation.
     */
    internal lateinit var redirectAllowedUrls: List<String>
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar
    private lateinit var toolbar: Toolbar

    private fun setUpWebView() {
        webView = findViewById(R.id.survey_webview) as WebView
        webView.webViewClient = surveyWebViewClient
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
    }

    /**
     * Creates the client on first access and returns the same instance afterwards. Because of
     * that, its isSurveyHistoryUpdated flag lasts as long as the activity.
     */
    internal val surveyWebViewClient: SurveyWebViewClient
        get() = if (webViewClient != null) {
            webViewClient!!
        } else {
            webViewClient = SurveyWebViewClient()
            webViewClient!!
        }

    inner class SurveyWebViewClient : WebViewClient() {
        @JvmField
        var isSurveyHistoryUpdated: Boolean = false

        override fun onPageFinished(view: WebView, url: String) {
            hideProgressBar(progressBar)
            super.onPageFinished(view, url)
            // The finished URL is compared with the intent's URL as plain strings, so other pages
            // never trigger the shown event.
            if (url == surveyURL && !isSurveyHistoryUpdated) {
                isSurveyHistoryUpdated = true
                // Besides recording the URI, this clears the pending survey URI in the cache.
                OASurveyCache.addToSurveyHistory(applicationContext, Uri.parse(url))

                val params = mutableMapOf<String, Any?>(PARAM_KEY_SURVEY_URL to url, PARAM_KEY_SURVEY_INSTANCE_ID to surveyInstanceId)

                EventLogger.logEvent(NPSSurveyEvents.EVENT_NPS_SURVEY_SHOWN, params)
            }
        }

        @Deprecated("Will be removed when min version is Android 24+ (7.0)")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            return handleSurveyResponse(uri)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val uri = request.url
            return handleSurveyResponse(uri)
        }
    }

    /**
     * Used when the viewport needs to be hidden after all data is loaded.
     *
     * @param progressBar - the container to be hidden, or null (when null, nothing happens).
     */
    private fun hideProgressBar(progressBar: ProgressBar?) {

        if (progressBar != null) {
            if (progressBar.visibility == View.VISIBLE) {
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun setUpToolbar() {
        toolbar = findViewById(R.id.survey_toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.let {
            // Display custom toolbar as per the params
            val toolbarEnabled = intent.getBooleanExtra(TOOLBAR_STATUS, true)
            if (!toolbarEnabled) {
                it.hide()
            }
            // The title is hidden whether or not the bar is shown.
            it.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nps_survey)
        intent.apply {
            surveyUrl = getStringExtra(SURVEY_BASE_URL)
            surveyInstanceId = getStringExtra(SURVEY_INSTANCE_ID)
        }
        setUpWebView()
        // Assigned before loadUrl in onCreate, so the lateinit is set by the time onPageFinished
        // reads it.
        progressBar = findViewById(R.id.survey_progressbar) as ProgressBar
        OASurveyCache.getAllowedSurveyDomains(this).apply {
            redirectAllowedUrls = this
        }
        setUpToolbar()

        //Get user language
        language = Locale.getDefault().language
        // Without a URL extra nothing is loaded, and none of the survey events can be logged until
        // a navigation happens.
        surveyURL?.let {
            webView.loadUrl(it)
        }

    }

    internal val surveyURL: String? get() = surveyUrl

    /**
     * Always returns true, so the WebView never navigates on its own. A host in an allowed domain
     * is loaded again explicitly through loadUrl. The done page, or any other URL, ends the
     * activity with RESULT_OK and a done event that carries the URL which ended it.
     */
    internal fun handleSurveyResponse(uri: Uri): Boolean {
        when {
            uri.toString() == DONEURL -> {
                setSurveyResult(Activity.RESULT_OK)

                val map = mutableMapOf<String, Any?>(
                    PARAM_KEY_SURVEY_URL to surveyURL,
                    PARAM_KEY_DONE_URL to uri.toString()
                )

                EventLogger.logEvent(NPSSurveyEvents.EVENT_NPS_SURVEY_DONE, map)
                finish()
                return true
            }
            else -> {
                val host = uri.host
                // The return inside forEach leaves handleSurveyResponse, not just the lambda. A
                // URI with no host, such as a mailto link, never matches. Example: allowed domain
                // example.org and host survey.example.org returns true here.
                redirectAllowedUrls.forEach {
                    if (host != null && isHostInDomain(host, it)) {
                        webView.loadUrl(uri.toString())
                        return true
                    }
                }
            }
        }
        // Reached only when no allowed domain matched. Leaving for an outside host is reported
        // exactly like reaching the done page.
        setSurveyResult(Activity.RESULT_OK)

        val map = mutableMapOf<String, Any?>(
            PARAM_KEY_SURVEY_URL to surveyURL,
            PARAM_KEY_DONE_URL to uri.toString()
        )

        EventLogger.logEvent(NPSSurveyEvents.EVENT_NPS_SURVEY_DONE, map)
        finish()
        return true
    }

    /**
     * A leading dot means subdomains only: ".example.org" matches "a.example.org" but not
     * "example.org". Without a dot, the domain matches itself and its subdomains but not
     * "badexample.org". An empty domain never matches.
     */
    private fun isHostInDomain(host: String, domain: String): Boolean {
        if (domain.isEmpty()) return false
        if (domain.startsWith(".")) return host.endsWith(domain)
        return host == domain || host.endsWith(".$domain")
    }

    internal fun setSurveyResult(result: Int) {
        // The intent carries no extras, so the result code alone tells the caller the outcome.
        val i = Intent()
        setResult(result, i)
    }

    override fun onBackPressed() {
        when {
            webView.canGoBack() -> {
                webView.goBack()
            }
            else -> {
                // The cancel result and event happen only when the WebView has no page to go back
                // to.
                setSurveyResult(Activity.RESULT_CANCELED)

                val map = mutableMapOf<String, Any?>(
                    PARAM_KEY_SURVEY_URL to surveyURL
                )

                EventLogger.logEvent(NPSSurveyEvents.EVENT_NPS_SURVEY_CANCELED, map)
                super.onBackPressed()
            }
        }
    }

    companion object {
        /**
         * Intent extra keys that the launcher must use for the survey URL and the instance id.
         */
        const val SURVEY_BASE_URL = "com.quatador.mobile.analytics.nps.OASurveyActivity.base-url"
        const val SURVEY_INSTANCE_ID = "com.quatador.mobile.analytics.nps.OASurveyActivity.survey-instance-id"
        /**
         * Matched by exact string in handleSurveyResponse; a query string or fragment added to it
         * would not match.
         */
        const val DONEURL = "https://cdn.example/uc/sf/nps/html/endpage_en.html"
        const val TOOLBAR_STATUS = "toolbar_status"
    }
}
