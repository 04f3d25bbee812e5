/*
 * Shows a seller's about-me description inside a modal dialog's web view. onCreate reads the ecid
 * from the arguments, and that ecid keys the view model factory, so the view model must not be
 * touched before onCreate. onViewCreated configures the web view and the empty view, then observes
 * the description: a successful, non-empty result is loaded as HTML, and anything else shows the
 * empty view. The loader and the web view swap visibility through toggleLoadingUI. Back, reload
 * and product-detail navigation turn the loader on, and the CSS-finished event or a finished HTML
 * load turns it off. Other links are routed to the login flow or to an external handler.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Bundle
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentUserAboutMeBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AboutMeViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AboutMeViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Fragment to present booth about me page
 */
internal class BoothAboutMeFragment : ECModalDialogFragment(), ECWebView.OnECWebViewEventListener {

    companion object {
        private const val ARG_ECID = "arg_ecid"
        private const val TAG = "ECBoothAboutMeFragment"

        /**
         * Create [BoothAboutMeFragment] instance
         *
         * @param ecid the seller ecid that the [BoothAboutMeFragment] works for
         * @return the created [BoothAboutMeFragment] instance
         */
        @JvmStatic
        fun newInstance(ecid: String)
                = BoothAboutMeFragment().apply {
            arguments = bundleOf(ARG_ECID to ecid)
        }
    }

    private lateinit var ecid: String
    /**
     * Holds the last successful description, which showWebPage reads.
     */
    private var html: String? = null

    private var _binding: AucFragmentUserAboutMeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Created lazily, so the factory reads ecid on first access. That first access is in
     * onViewCreated, after onCreate has assigned it.
     */
    private val aboutMeViewModel: AboutMeViewModel by viewModels { AboutMeViewModelFactory(ecid) }

    /*
     * fragment lifecycle events
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ecid = requireArguments().getString(ARG_ECID)
            ?: throw IllegalStateException("Missing ecid!")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AucFragmentUserAboutMeBinding.inflate(inflater, container, false).apply {
            _binding = this
        }.root

    override fun onDestroyView() {
        // Runs before _binding is cleared, because the web view cannot be reached once binding
        // throws.
        binding.webviewBoothAboutMe.loadData("", "text/html", "utf-8")
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Pauses the web view before the fragment itself pauses.
        binding.webviewBoothAboutMe.onPause()

        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ABOUT_ME)
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_STORE_ABOUT_ME,
            ECY13NParams().setStoreTarget("about_me").apply { seller = ecid }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivBoothAboutMeCancel.throttle.setOnClickListener { v -> dismiss() }

        with (binding.webviewBoothAboutMe) {
            setOnECWebViewEventListener(this@BoothAboutMeFragment)
            // Starts at 100 percent scale. Overview mode with a wide viewport fits the page to the
            // screen width. Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            setInitialScale(100)
            settings.run {
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
            }
        }

        binding.viewEmpty.noResultText.text = string(R.string.auc_myauction_aboutme_empty)
        binding.viewEmpty.noResultImg.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.auc_vt_icon_dots,
                requireActivity().theme
            )
        )

        // Observed with viewLifecycleOwner, so results stop arriving once the view, and with it
        // the binding, is destroyed.
        aboutMeViewModel.aboutMeDescriptionLiveData.observe(viewLifecycleOwner) { result -> onReceiveAboutMeDescription(result) }
    }

    /*
     * OnECWebViewEventListener APIs
     */

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Returning false lets the web view handle an empty URL itself.
        if (url.isEmpty()) {
            return false
        }

        val uri = Uri.parse(url)
        val path = uri.path ?: ""
        val host = uri.host ?: ""
        // Host matching ignores case. The navigation is consumed and the user is asked to log in
        // instead.
        if (host.equals("mobile-signin.example", true) ||
                host.equals("signin.example", true)) {
            // try to relogin
            ECAccountManager.getInstance().askUserLogin(requireActivity())
            return true
        } else if (path.startsWith("/productdetail/")) {
            toggleLoadingUI(true)
        } else {
            // Every other URL is consumed here and passed to an outside handler, which may skip
            // it.
            launchExternalWebClient( url )
            return true
        }

        return false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
    }

    override fun onPageFinished(view: WebView, url: String) {
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
    }

    override fun onReceivedTitle(title: String) {
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) {
    }

    override fun onGoBack() {
        toggleLoadingUI(true)
    }

    override fun onReload() {
        toggleLoadingUI(true)
    }

    override fun onPageReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
    }

    override fun onPageWithCSSFinished() {
        toggleLoadingUI(false)
    }

    /*
     * internal operations
     */

    private fun launchExternalWebClient(url: String) {
        // No intent is started when the monkey preference is on or the fragment is no longer
        // valid.
        if(!PreferenceUtils.isEnableMonkey && isFragmentValid()) {
            IntentUtils.startIntentFromUri(requireActivity(), url)
        }
    }

    private fun onReceiveAboutMeDescription(result: AboutMeViewModel.Result) {
        when (result) {
            is AboutMeViewModel.Result.Success -> {
                html = result.description

                // A null or empty description counts as no result, the same as any non-Success
                // result in the else branch.
                if (html.isNullOrEmpty()) {
                    showNoResultView()
                } else {
                    showWebPage()
                }
            }

            else -> {
                showNoResultView()
            }
        }
    }

    private fun showNoResultView() {
        binding.viewEmpty.noResultView.visibility = View.VISIBLE
        // Only the loader is hidden; the web view's visibility is left unchanged.
        binding.loaderBoothAboutme.loaderDefault.visibility = View.GONE
    }

    private fun showWebPage() {
        // Nothing happens when no description has been stored.
        html?.let { htmlData ->
            binding.webviewBoothAboutMe.loadHtmlData(htmlData)

            // Posted to the web view's message queue, so the loader is hidden after loadHtmlData
            // returns rather than during the call.
            binding.webviewBoothAboutMe.post {
                toggleLoadingUI(false)
            }
        }
    }

    private fun toggleLoadingUI(isTurnOn: Boolean) {
        if (isTurnOn) {
            binding.loaderBoothAboutme.loaderDefault.visibility = View.VISIBLE
            // INVISIBLE keeps the web view's layout space while the loader covers it.
            binding.webviewBoothAboutMe.visibility = View.INVISIBLE
        } else {
            binding.loaderBoothAboutme.loaderDefault.visibility = View.GONE
            binding.webviewBoothAboutMe.visibility = View.VISIBLE
            // Focus is given back to the web view as soon as it becomes visible.
            binding.webviewBoothAboutMe.requestFocus()
        }
    }
}
