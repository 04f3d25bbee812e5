/*
 * Shows a modal dialog with a web view that loads the shipping rules page and a cancel icon that
 * dismisses the dialog. loadingLayout and webView both read through the binding, so they only work
 * between onCreateView and onDestroyView. Each onStart loads the page again. A posted callback
 * then hides the loading layout and shows and focuses the web view.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMetroExpressRuleBinding
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView

class MetroExpressRulesFragment :
  ECModalDialogFragment(),
  View.OnClickListener {

  private var _binding: AucFragmentMetroExpressRuleBinding? = null
  private val binding: AucFragmentMetroExpressRuleBinding
    get() = _binding!!

  private val loadingLayout: LinearLayout
    get() = binding.loaderMetroExpressRule.root
  private val webView: ECWebView
    get() = binding.webviewMetroExpressRule

  /**
   * toggleLoadingUI(false) runs as a task posted to the web view's queue, not from any
   * page-finished callback.
   */
  private fun showWebPage(url: String) {
    webView.loadWebPage(url)
    webView.post {
      toggleLoadingUI(false)
    }
  }

  private fun toggleLoadingUI(isTurnOn: Boolean) {
    if (isTurnOn) {
      loadingLayout.visibility = View.VISIBLE
      // INVISIBLE keeps the web view's space in the layout while the loader shows.
      webView.visibility = View.INVISIBLE
    } else {
      loadingLayout.visibility = View.GONE
      webView.visibility = View.VISIBLE
      webView.requestFocus()
    }
  }

  /**
   * Only the cancel icon's id is matched. Clicks on any other view, or a null view, do nothing.
   */
  override fun onClick(v: View?) {
    val id = v?.id
    when (id) {
      R.id.iv_metro_express_rule_cancel -> {
        dismiss()
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    _binding = AucFragmentMetroExpressRuleBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    _binding = null
    super.onDestroyView()
  }

  /**
   * Because this runs on every start, returning to the dialog reloads the page.
   */
  override fun onStart() {
    super.onStart()
    showWebPage("https://shipping-rules.example/shippinginfo")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    binding.ivMetroExpressRuleCancel.setOnClickListener(this)

    webView.setInitialScale(100)
  }

  companion object {

    @JvmStatic
    fun newInstance(): MetroExpressRulesFragment {
      return MetroExpressRulesFragment()
    }
  }
}
