/*
 * Shows a listing item's description HTML in a WebView that can play video fullscreen, then swaps
 * the loader for the page. newInstance turns a listing item into a UI model and stores it in the
 * arguments, and every later read of uiModel parses it back from there. onCreateView inflates the
 * binding, and onViewCreated sets up the web view, loads the HTML and sets the activity title.
 * Pause, resume and destroy are passed on to the web view, and the binding is cleared in
 * onDestroyView, so delayed callbacks must check _binding before touching views.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemDetailBinding
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultECWebViewEventListener
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.uimodel.ItemDetailPageUiModel
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.ui.FullscreenToggleable
import com.yahoo.mobile.client.android.ecauction.util.VideoEnabledWebChromeClient

class AucProductDetailsFragment : AucFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: AucFragmentProductItemDetailBinding? = null
    private val binding: AucFragmentProductItemDetailBinding
        get() = _binding!!

    /**
     * Read from the arguments on every access and throws if the key is missing, so the fragment
     * only works when built through newInstance.
     */
    private val uiModel: ItemDetailPageUiModel
        get() = requireArguments().getParcelable(ARG_DETAIL_PAGE_UI_MODEL)
                ?: error("can not get ItemDetailPageUiModel")

    /**
     * Takes lambdas rather than values, so the listener gets this fragment and handler at the
     * moment it calls them, not at construction.
     */
    private val webViewEventListenerDelegate = AucDefaultECWebViewEventListener({ this }, { handler })

    /**
     * The getter always returns the fixed string resource, so a value given to the setter goes to
     * super but is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = getString(R.string.auc_product_item_desc_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setIsShowTabBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentProductItemDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fullscreen changes go to the parent fragment only when it implements
        // FullscreenToggleable; otherwise they are ignored.
        val client = VideoEnabledWebChromeClient(binding.nonVideoLayout, binding.videoLayout)
        client.setOnToggledFullscreen(object : VideoEnabledWebChromeClient.ToggledFullscreenCallback {
            override fun enableFullscreen(enable: Boolean) {
                (parentFragment as? FullscreenToggleable)?.toggledFullscreen(enable)
            }
        })
        binding.webpage.apply {
            setEventListener(webViewEventListenerDelegate)
            webChromeClient = client
            // Overview mode with a wide viewport fits the page to the screen width, and pinch zoom
            // stays on while the on-screen zoom buttons are hidden.
            settings.apply {
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
            }
        }

        loadWebPage()
        setTitle(toolbarTitle)
    }

    /**
     * Loads the item description HTML and hides the loader shortly afterwards.
     */
    private fun loadWebPage() {
        // When the model returns no HTML, nothing is loaded and the loader is not hidden here.
        uiModel.getWebViewContentHtml(true)?.let { data ->
            binding.webpage.loadHtmlData(data)
            // The loader is hidden a fixed 800 ms after loading starts, not when the page
            // finishes, and this can run after the view is gone.
            binding.webpage.postDelayed({
                toggleLoadingUI(isTurnOn = false)
            }, 800L)
        } ?: return
    }

    private fun setTitle(title: String) {
        (activity as? ECAuctionActivity)?.setTitle(title)
    }

    private fun toggleLoadingUI(isTurnOn: Boolean) {
        // will be null after the view has been destroyed
        _binding?.let {
            if(isTurnOn) {
                binding.loaderProductDetail.root.visibility = View.VISIBLE
                binding.webpage.visibility = View.GONE
            } else {
                binding.loaderProductDetail.root.visibility = View.GONE
                binding.webpage.visibility = View.VISIBLE
                binding.webpage.requestFocus()
            }
        }
    }

    /**
     * Pauses and resumes the web view together with the fragment.
     */
    override fun onPause() {
        super.onPause()
        binding.webpage.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.webpage.onResume()
    }

    /**
     * The web view is destroyed before the binding is cleared, because the binding is the only way
     * to reach it.
     */
    override fun onDestroyView() {
        binding.webpage.destroy()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reads uiModel, so logging fails the same way as uiModel does when the arguments are missing.
     */
    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_DETAILS, ECEventParams())
        Y13NTracker.logScreen(
            ECY13NParams.Y13N_TITLE_ITEM_DETAILS,
            ECY13NParams()
                .setItemTarget("details")
                .setItemDefault(uiModel.itemDefault)
        )
    }

    companion object {

        private const val ARG_DETAIL_PAGE_UI_MODEL = "ARG_DETAIL_PAGE_UI_MODEL"

        /**
         * The UI model is built once here and stored as a parcelable under
         * ARG_DETAIL_PAGE_UI_MODEL.
         */
        fun newInstance(listingItem: AucListingItem) = AucProductDetailsFragment().apply {
            arguments = bundleOf(
                ARG_DETAIL_PAGE_UI_MODEL to ItemDetailPageUiModel.from(listingItem)
            )
        }
    }
}
