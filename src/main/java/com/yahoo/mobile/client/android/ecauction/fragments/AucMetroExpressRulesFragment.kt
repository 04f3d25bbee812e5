/*
 * Shows a fixed shipping-rules page in a web view inside a modal dialog. The layout starts with a
 * loader visible, and each onStart loads the page and then posts a step that hides the loader and
 * reveals and focuses the web view. The cancel icon routes through onClick to dismiss, and system
 * bar insets pad the header and content.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMetroExpressRuleBinding
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

class AucMetroExpressRulesFragment : AucModalDialogFragment(), View.OnClickListener {
    private var _binding: AucFragmentMetroExpressRuleBinding? = null
    private val binding get() = _binding!!
    /**
     * These getters go through binding, so they are usable only while the view exists.
     */
    private val loadingLayout: LinearLayout get() = binding.loaderMetroExpressRule.root
    private val webView: ECWebView get() = binding.webviewMetroExpressRule

    /**
     * Same inset handling as the header: the top inset pads and heightens the header, and the
     * bottom inset pads the content.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.layoutMetroExpressRuleHeader.updatePadding(top = statusBarInsets.top)
        binding.layoutMetroExpressRuleHeader.updateLayoutParams<LinearLayout.LayoutParams> {
            height = statusBarInsets.top + ECSuperViewUtils.actionBarHeight
        }

        binding.content.updatePadding(bottom = statusBarInsets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    override fun onClick(v: View?) {
        // Only the cancel icon dismisses; a null view or any other id is ignored.
        if (v?.id == R.id.iv_metro_express_rule_cancel) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentMetroExpressRuleBinding.inflate(
            inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the page is reloaded each time the dialog comes back to the
        // foreground.
        showWebPage(METRO_EXPRESS_URL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivMetroExpressRuleCancel.setOnClickListener(this)
        // Sets the web view's initial zoom to 100 percent.
        webView.setInitialScale(100)
    }

    private fun showWebPage(url: String) {
        webView.loadWebPage(url)
        // The loader is hidden on the next main-thread message after the load call, not when the
        // page finishes loading.
        webView.post {
            toggleLoadingUI(isTurnOn = false)
        }
    }

    private fun toggleLoadingUI(isTurnOn: Boolean) {
        if (isTurnOn) {
            loadingLayout.visibility = View.VISIBLE
            // INVISIBLE keeps the web view's layout space while the loader shows; only the false
            // branch is called here.
            webView.visibility = View.INVISIBLE
        } else {
            loadingLayout.visibility = View.GONE
            webView.visibility = View.VISIBLE
            webView.requestFocus()
        }
    }

    companion object {
        private const val METRO_EXPRESS_URL = "https://rules.example/shippinginfo"
        fun newInstance(): AucMetroExpressRulesFragment {
            return AucMetroExpressRulesFragment()
        }
    }

}
