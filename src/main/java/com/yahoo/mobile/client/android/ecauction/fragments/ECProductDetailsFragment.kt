/*
 * Shows a product's description HTML in an ECWebView, with a loading overlay until the page is
 * ready. newInstance puts the product detail in the arguments; onCreate reads it, and
 * onViewCreated wires a video-capable chrome client, sets the viewport and zoom settings, loads
 * the HTML and sets the title. toggleLoadingUI switches between overlay and WebView: the overlay
 * appears on reload or go back and hides on the CSS-finished event or 800 ms after loading. Link
 * taps never navigate inside the WebView: login hosts trigger a login prompt, and every other URL
 * goes to an external intent. The WebView is paused and resumed with the fragment and destroyed
 * with its view.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemDetailBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.VideoEnabledWebChromeClient

class ECProductDetailsFragment : ECBaseFragment(), ECWebView.OnECWebViewEventListener {
    private var _binding: AucFragmentProductItemDetailBinding? = null
    private val binding get() = _binding!!
    /**
     * onReceivedTitle forwards page titles to the activity only while this is true.
     */
    private var isAutoTitleSync = false

    /**
     * Set in onCreate; loadWebPage and logScreen must not run before it.
     */
    private lateinit var currentProductDetail: ECProductDetail

    /**
     * Whether the host is a login page.
     */
    private fun isLoginDomain(host: String): Boolean {
        // Exact, case-insensitive host match, so subdomains of these hosts do not count.
        return host.equals("mlogin.example", true) || host.equals("login.example", true)
    }

    private fun launchExternalWebClient(url: String) {
        // isFragmentValid guards requireActivity, which would throw once the fragment is detached.
        if (!PreferenceUtils.isEnableMonkey && isFragmentValid) {
            val activity = requireActivity()
            IntentUtils.startIntentFromUri(activity, url)
        }
    }

    private fun loadWebPage() {
        // If no HTML is produced, nothing loads and the overlay state is left as it was.
        ECProductHelper.getWebViewContentHtml(currentProductDetail, true)?.let {
            binding.webpage.loadHtmlData(it)
            // A fallback hide in case the CSS-finished event is late; if the view is gone by then,
            // toggleLoadingUI returns early.
            binding.webpage.postDelayed({ toggleLoadingUI(false) }, 800)
        }
    }

    private fun setTitle(title: String) {
        (activity as? ECAuctionActivity)?.setTitle(title)
    }

    /**
     * Show loading UI or WebView
     *
     * @param isTurnOn true if the loading UI is shown
     */
    private fun toggleLoadingUI(isTurnOn: Boolean) {
        // Guards delayed or late callbacks that arrive after onDestroyView.
        if (_binding == null) {
            return
        }

        if (isTurnOn) {
            binding.loaderProductDetail.root.visibility = View.VISIBLE
            binding.webpage.visibility = View.GONE
        } else {
            binding.loaderProductDetail.root.visibility = View.GONE
            binding.webpage.apply {
                visibility = View.VISIBLE
                requestFocus()
            }
        }
    }

    override fun getTitle(): String {
        return getString(R.string.auc_product_item_desc_title)
    }

    override fun logScreen() {
        // Skips logging while the fragment is not shown.
        if (!isVisible) {
            return
        }

        // flurry
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_DETAILS, ECEventParams())

        //y13n
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_DETAILS,
            ECY13NParams().setItemTarget("details").setItemDefault(ECY13NParams.ItemDefault.from(currentProductDetail))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        isShowTab = false
        // Throws if the argument is missing or is not an ECProductDetail, so create instances
        // through newInstance.
        currentProductDetail = requireArguments()[ARG_PRODUCT_DETAIL] as ECProductDetail
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentProductItemDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The WebView is destroyed here, while the binding still exists.
        binding.webpage.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onGoBack() {
        // Going back shows the overlay until the next CSS-finished event or delayed hide.
        toggleLoadingUI(true)
    }

    override fun onPageFinished(view: WebView, url: String) {

    }

    override fun onPageReceivedError(
        view: WebView,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {

    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {

    }

    override fun onPageWithCSSFinished() {
        // Reveals the WebView once the page and its CSS are done.
        toggleLoadingUI(false)
    }

    override fun onPause() {
        super.onPause()
        binding.webpage.apply {
            onPause()
            // pauseTimers applies to all WebViews in the process, so onResume must call
            // resumeTimers to undo it.
            pauseTimers()
        }
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {

    }

    override fun onReceivedTitle(title: String) {
        if (isAutoTitleSync) {
            (activity as? ECAuctionActivity)?.setTitle(title)
        }
    }

    override fun onReload() {
        // Reloading shows the overlay again, as going back does.
        toggleLoadingUI(true)
    }

    override fun onResume() {
        super.onResume()
        binding.webpage.apply {
            resumeTimers()
            onResume()
        }
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The client@ label lets the inner block refer to the chrome client as this@client rather
        // than to the WebView.
        with(VideoEnabledWebChromeClient(binding.nonVideoLayout, binding.videoLayout)) client@{
            setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
                override fun enableFullscreen(enable: Boolean) {
                    (parentFragment as? ProductItemContainerFragment)?.toggledFullscreen(enable)
                }
            })
            with(binding.webpage) {
                setOnECWebViewEventListener(this@ECProductDetailsFragment)
                this.webChromeClient = this@client
            }
        }

        binding.webpage.settings?.apply {
            // These settings fit the page to the screen width and allow pinch zoom without
            // on-screen zoom buttons.
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
        }

        loadWebPage()

        setTitle(toolbarTitle)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url == null) {
            return false
        }

        // Login page
        val host = Uri.parse(url).host ?: ""
        // Returning true cancels the load, so the login page never opens inside the WebView.
        if (isLoginDomain(host)) {
            ECAccountManager.getInstance().askUserLogin(requireActivity())
            return true
        }

        //External
        launchExternalWebClient(url)
        // Also returns true when launchExternalWebClient skips the launch, in which case the tap
        // does nothing.
        return true
    }

    companion object {
        private const val TAG: String = "ECProductDetailsFragment"

        private const val ARG_PRODUCT_DETAIL = "ARG_PRODUCT_DETAIL"

        @JvmStatic
        fun newInstance(productDetail: ECProductDetail): ECProductDetailsFragment {
            // The product detail travels in the arguments bundle, so it must be a type bundleOf
            // can store.
            return ECProductDetailsFragment().apply { arguments = bundleOf(ARG_PRODUCT_DETAIL to productDetail) }
        }
    }
}
