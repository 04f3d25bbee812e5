/*
 * Displays a booth's "about me" HTML in a web view inside a modal dialog, or an empty view when
 * there is none. The view model is built from the fragment's arguments and publishes its result
 * through htmlContentLiveData. onViewCreated sets up the web view and subscribes to that result.
 * onReceiveHtmlContent then sends non-empty HTML to the web view and anything else to the empty
 * view. The binding exists only between onCreateView and onDestroyView, so every helper that
 * touches it must run inside that window.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentUserAboutMeBinding
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultECWebViewEventListener
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.tracking.ECY13NParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.Y13NTracker
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAboutMeViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucAboutMeViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * 賣場的關於你
 */
class AucBoothAboutMeFragment : AucModalDialogFragment() {

    private var _binding: AucFragmentUserAboutMeBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    /**
     * The factory calls requireArguments(), so the fragment must carry arguments (as newInstance
     * provides), or the first access to viewModel throws.
     */
    private val viewModel: AucAboutMeViewModel by viewModels {
        AucAboutMeViewModelFactory(requireArguments())
    }

    private val webViewEventListenerDelegate = AucDefaultECWebViewEventListener({ this }, { getHandler() })

    private fun loadHtmlData(html: String) {
        binding.webviewBoothAboutMe.loadHtmlData(html)
        // The loader is hidden in a runnable posted to the web view, so it runs on a later pass of
        // the main looper, not inside loadHtmlData itself.
        binding.webviewBoothAboutMe.post {
            toggleLoadingUI(false)
        }
    }

    private fun onReceiveHtmlContent(result: AucAboutMeViewModel.Result) {
        when (result) {
            is AucAboutMeViewModel.Result.Success -> {
                val html = result.html
                // Both null and "" count as no content and lead to the empty view.
                if (html.isNullOrEmpty()) {
                    showNoResultView()
                } else {
                    loadHtmlData(html)
                }
            }
            is AucAboutMeViewModel.Result.Error -> {
                showNoResultView()
            }
        }
    }

    /**
     * Only the loader and the empty view change here; the web view keeps whatever visibility it
     * had.
     */
    private fun showNoResultView() {
        binding.viewEmpty.noResultView.visibility = View.VISIBLE
        binding.loaderBoothAboutme.loaderDefault.visibility = View.GONE
    }

    private fun toggleLoadingUI(isTurnOn: Boolean) {
        // When the web view is already destroyed, the method returns early and neither the loader
        // nor the web view changes.
        if (binding.webviewBoothAboutMe.isDestroyed()) {
            return
        }

        if (isTurnOn) {
            binding.loaderBoothAboutme.loaderDefault.visibility = View.VISIBLE
            binding.webviewBoothAboutMe.visibility = View.INVISIBLE
        } else {
            binding.loaderBoothAboutme.loaderDefault.visibility = View.GONE
            binding.webviewBoothAboutMe.visibility = View.VISIBLE
            binding.webviewBoothAboutMe.requestFocus()
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(binding.layoutBoothAboutMeHeader) {
            // The header gets the top system-bar inset as padding and grows by the same amount, so
            // the bar below keeps its full height. For example, a 24 px inset and a 56 px action
            // bar give an 80 px header.
            setPadding(paddingLeft, systemInsets.top, paddingRight, paddingBottom)
            layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                height = systemInsets.top + ECSuperViewUtils.actionBarHeight
            }
        }
        with(binding.content) {
            // The bottom inset becomes the content's bottom padding, so it clears the navigation
            // bar.
            setPadding(paddingLeft, paddingTop, paddingRight, systemInsets.bottom)
        }
        // CONSUMED stops these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return AucFragmentUserAboutMeBinding.inflate(inflater, container, false).run {
            _binding = this
            root
        }
    }

    override fun onDestroyView() {
        // The web view is destroyed first, because once _binding is null it can no longer be
        // reached.
        binding.webviewBoothAboutMe.destroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        binding.webviewBoothAboutMe.onPause()
    }

    override fun onResume() {
        super.onResume()

        binding.webviewBoothAboutMe.onResume()
    }

    override fun onStart() {
        super.onStart()
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ABOUT_ME)
        val params = ECY13NParams()
        params.setStoreTarget("about_me")
        params.seller = viewModel.ecid
        Y13NTracker.logScreen(ECY13NParams.Y13N_TITLE_STORE_ABOUT_ME, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivBoothAboutMeCancel.throttle.setOnClickListener {
            dismiss()
        }

        binding.webviewBoothAboutMe.also { webView ->
            webView.setEventListener(webViewEventListenerDelegate)

            // Starting at 100 percent scale, together with overview mode and a wide viewport, lays
            // the page out at its own viewport width. Pinch zoom works without on-screen zoom
            // buttons.
            webView.setInitialScale(100)
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false

            webView.settings.run {
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
            }
        }

        binding.viewEmpty.noResultText.text = string(R.string.auc_myauction_aboutme_empty)
        binding.viewEmpty.noResultImg.setImageDrawable(
                ResourcesCompat.getDrawable(resources, R.drawable.auc_vt_icon_dots, requireActivity().theme))

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so
        // onReceiveHtmlContent never runs after the binding has been cleared.
        viewModel.htmlContentLiveData.observe(viewLifecycleOwner, ::onReceiveHtmlContent)
    }

    companion object {
        const val TAG = "ECBoothAboutMeFragment"

        /**
         * boothAboutMe may be null and is still stored under its key. The view model's factory
         * receives both entries through requireArguments().
         */
        fun newInstance(ecid: String, boothAboutMe: BoothAboutMe? = null) =
                AucBoothAboutMeFragment().apply {
                    arguments = bundleOf(
                            "arg_ecid" to ecid,
                            "arg_booth_about_me" to boothAboutMe)
                }
    }
}
